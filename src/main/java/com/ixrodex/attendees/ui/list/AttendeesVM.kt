package com.ixrodex.attendees.ui.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixrodex.attendees.source.entities.AttendeeEntity
import com.ixrodex.attendees.source.entities.AttendeesPage
import com.ixrodex.attendees.source.remote.AttendeesApi
import io.reactivex.Single

/**
 * The attendee list: the search keywords, the company and tag filters (index 0 = all) and the
 * attendees loaded so far, page by page.
 */
class AttendeesVM(private val mode: AttendeesMode) : ViewModel() {
    val mKeywords = MutableLiveData("")
    val mCompanies = MutableLiveData(ArrayList<String>())
    val mSelectedCompanyIndex = MutableLiveData(0)
    val mTags = MutableLiveData(ArrayList<String>())
    val mSelectedTagIndex = MutableLiveData(0)
    val mAttendees = MutableLiveData(ArrayList<AttendeeEntity>())

    private val loading = MutableLiveData(false)
    private val api = AttendeesApi()
    private var page = 0

    fun isLoading(): LiveData<Boolean> = loading

    /** Loads the first page afresh with the current keywords and filters; [onDone] runs either way. */
    fun refresh(onDone: () -> Unit = {}) {
        loading.value = true
        load(1).doFinally {
            loading.value = false
            onDone()
        }.subscribe({}, { it.printStackTrace() })
    }

    /** Loads the next page onto the list; fails when there is none. */
    fun applyAttendeesData(): Single<AttendeesPage> = load(page + 1).map {
        if (it.list.isEmpty()) throw NoSuchElementException("No more attendees")
        it
    }

    private fun load(number: Int): Single<AttendeesPage> {
        val company = selected(mCompanies, mSelectedCompanyIndex)
        val tag = selected(mTags, mSelectedTagIndex)
        return api.attendees(mKeywords.value, company, tag, number).doOnSuccess {
            page = it.page
            mCompanies.value = it.companies
            mTags.value = it.tags
            mAttendees.value = if (number == 1) it.list else ArrayList(mAttendees.value.orEmpty() + it.list)
        }
    }

    private fun selected(names: LiveData<ArrayList<String>>, index: LiveData<Int>): String? {
        val i = index.value ?: 0
        return if (i > 0) names.value?.getOrNull(i) else null
    }

    companion object {
        fun factory(fragment: Fragment, mode: AttendeesMode): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel?> create(modelClass: Class<T>): T = AttendeesVM(mode) as T
            }
    }
}
