/*
 * Runs the universal search screen. Text typed into the search field is pushed into
 * UniversalSearchVM, and a sticky-header RecyclerView redraws whenever the view model publishes
 * new results. The view model is shared with the adapter, so both read the same state. A loading
 * flag on the view model opens or closes the host activity's loading indicator. All wiring happens
 * in onViewCreated, after the layout is inflated.
 */
package com.ixrodex.universal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixrodex.R
import com.ixrodex.main.source.meetings.entities.hasNews
import com.ixrodex.main.source.meetings.entities.showDeskButton
import com.ixrodex.main.source.meetings.entities.showRoomButton
import com.ixrodex.universal.binder.UniversalSearchAdapter
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.enableClearBtn
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.addOnPropertyChangedCallback
import com.infrastructure.common.ext.addTextChangedListener
import com.infrastructure.common.ext.string
import com.infrastructure.widget.recycleView.stickyheaders.StickyLayoutManager
import com.infrastructure.widget.recycleView.stickyheaders.exposed.StickyHeaderHandler

class UniversalSearchFragment : BasicFragment() {

    companion object {
        /**
         * Sets an empty arguments Bundle, since no arguments are read by this fragment.
         */
        fun instance(): UniversalSearchFragment {
            val fragment = UniversalSearchFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Lazy, so the view model is first built in onViewCreated, when this fragment can be handed to
     * it.
     */
    private val mUniversalSearchVM by lazy { UniversalSearchVM(this) }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.universal_search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<EditText>(R.id.universal_search_edit).enableClearBtn(view.findViewById(R.id.btn_clear_text) as ImageView)
        // Builds the hint from the enabled search categories and drops the trailing comma
        view.findViewById<EditText>(R.id.universal_search_edit).hint = string(view, R.string.universal_search_hint, if (GlobalHelper.getMeeting()?.let { showRoomButton(it) } == true) string(view, R.string.universal_search_hint_room) + ", " else "", if (GlobalHelper.getMeeting()?.let { showDeskButton(it) } == true) string(view, R.string.universal_search_hint_desk) + ", " else "", if (hasNews(GlobalHelper.getMeeting())) string(view, R.string.News) + "," else "").replaceRange(string(view, R.string.universal_search_hint, if (GlobalHelper.getMeeting()?.let { showRoomButton(it) } == true) string(view, R.string.universal_search_hint_room) + ", " else "", if (GlobalHelper.getMeeting()?.let { showDeskButton(it) } == true) string(view, R.string.universal_search_hint_desk) + ", " else "", if (hasNews(GlobalHelper.getMeeting())) string(view, R.string.News) + "," else "").lastIndexOf(","), string(view, R.string.universal_search_hint, if (GlobalHelper.getMeeting()?.let { showRoomButton(it) } == true) string(view, R.string.universal_search_hint_room) + ", " else "", if (GlobalHelper.getMeeting()?.let { showDeskButton(it) } == true) string(view, R.string.universal_search_hint_desk) + ", " else "", if (hasNews(GlobalHelper.getMeeting())) string(view, R.string.News) + "," else "").lastIndexOf(",") + 1, "")
        // Each edit stores the whole current text in mUniversalSearchContent; the fragment starts
        // no search itself.
        view.findViewById<EditText>(R.id.universal_search_edit)
                .addTextChangedListener({ mUniversalSearchVM.mUniversalSearchContent.value = it.toString() })
        view.findViewById<EditText>(R.id.universal_search_edit).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // The search key only hides the keyboard and returns true to consume the event.
                // Other actions return false, so default handling still runs.
                EditorInfo.IME_ACTION_SEARCH -> {
                    hideSoftInput()
                    true
                }
                else -> false
            }
        }
        val universalSearchAdapter = UniversalSearchAdapter(requireContext(), mUniversalSearchVM)
        val universalLayoutManager = StickyLayoutManager(
                context, object : StickyHeaderHandler {
            // Reads the adapter's items on each call, so headers follow whatever list the adapter
            // holds at that moment.
            override fun getAdapterData(): List<*> = universalSearchAdapter.items
        })
        view.findViewById<RecyclerView>(R.id.universal_search_result).layoutManager = universalLayoutManager
        view.findViewById<RecyclerView>(R.id.universal_search_result).adapter = universalSearchAdapter
        mUniversalSearchVM.isShowLoading.addOnPropertyChangedCallback(this) {
            if (it) {
                // Show and close use the same key string, so each close matches the earlier show.
                basicActivity.showLoading("Universal Search Refresh Loading")
            } else {
                basicActivity.closeLoading("Universal Search Refresh Loading")
            }
        }
        mUniversalSearchVM.mResultData.addOnPropertyChangedCallback(this) {
            // Replaces the whole list and redraws every row, with no diffing.
            universalSearchAdapter.data = it
            universalSearchAdapter.notifyDataSetChanged()
        }
    }
}
