/*
 * Runs a search screen. Every value set on mUniversalSearchContent goes into a subject, waits out
 * a 300 ms pause, and then runs as a search on the main thread. Each search cancels the previous
 * request, picks its categories from the current meeting, keeps isShowLoading on while the request
 * runs, and flattens the result into header and hit rows in mResultData. The subscription ends
 * with the fragment's lifecycle through AutoDispose. The two BasicActivity extensions at the end
 * take a tag but ignore it.
 */
package com.ixrodex.universal

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.base.BasicFragment
import com.ixrodex.R
import com.ixrodex.main.source.meetings.entities.hasNews
import com.ixrodex.main.source.meetings.entities.showDeskButton
import com.ixrodex.main.source.meetings.entities.showRoomButton
import com.ixrodex.universal.binder.UniversalSearchData
import com.ixrodex.universal.binder.UniversalSearchType
import com.ixrodex.universal.source.remote.UniversalSearchApi
import com.ixrodex.utils.GlobalHelper
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Runs the universal search as the text changes (after a short pause), over the categories the
 * meeting has, and gives the hits as header rows and result rows.
 */
class UniversalSearchVM(private val fragment: BasicFragment) {
    private val api = UniversalSearchApi()
    private val typed = PublishSubject.create<String>()

    /**
     * Only writes that go through setValue reach the search stream. A null value is sent as an
     * empty string, which clears the results.
     */
    val mUniversalSearchContent = object : MutableLiveData<String>() {
        override fun setValue(value: String?) {
            super.setValue(value)
            typed.onNext(value ?: "")
        }
    }
    val isShowLoading = ObservableField(false)
    val mResultData = ObservableField<List<UniversalSearchData>>(emptyList())

    private var running: Disposable? = null

    init {
        // Typing "abc" quickly sends three values, but only "abc" comes through, 300 ms after the
        // last keystroke.
        typed.debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment)))
            .subscribe { search(it.trim()) }
    }

    private fun search(keyword: String) {
        // Disposing first means a slower earlier reply can never overwrite newer rows. This also
        // happens for a blank keyword, so clearing the field cancels a pending search.
        running?.dispose()
        if (keyword.isEmpty()) {
            mResultData.set(emptyList())
            return
        }
        val meeting = GlobalHelper.meeting
        // A category is requested only when the meeting enables it; room and desk are never
        // requested when there is no meeting.
        val types = listOfNotNull(
            "news".takeIf { hasNews(meeting) },
            "room".takeIf { meeting != null && showRoomButton(meeting) },
            "desk".takeIf { meeting != null && showDeskButton(meeting) })
        isShowLoading.set(true)
        // doFinally also runs on dispose, so a cancelled search still turns the spinner off. On
        // error the previous rows stay and only the stack trace is printed.
        running = api.search(keyword, types).doFinally { isShowLoading.set(false) }.subscribe({ result ->
            val rows = ArrayList<UniversalSearchData>()
            // An empty category adds nothing, not even its header. For example, 2 news hits and 1
            // desk hit give: a header, 2 news rows, a header, 1 desk row.
            fun section(title: Int, type: UniversalSearchType, hits: List<Any>) {
                if (hits.isEmpty()) return
                rows.add(UniversalSearchData.Header(fragment.getString(title)))
                hits.forEach { rows.add(UniversalSearchData(it, type)) }
            }
            section(R.string.universal_search_header_news, UniversalSearchType.NEWS, result.news)
            section(R.string.universal_search_header_rooms, UniversalSearchType.ROOM, result.rooms)
            section(R.string.universal_search_header_desks, UniversalSearchType.DESK, result.desks)
            mResultData.set(rows)
        }, { it.printStackTrace() })
    }
}

/** Loading views keyed by a tag; this activity has one loading view, so the tag only names the caller. */
fun BasicActivity.showLoading(@Suppress("UNUSED_PARAMETER") tag: String) = showLoading(true)

fun BasicActivity.closeLoading(@Suppress("UNUSED_PARAMETER") tag: String) = closeLoading()
