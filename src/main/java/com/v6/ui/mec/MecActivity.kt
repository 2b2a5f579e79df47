/*
 * Lists the meetings from MeetingsApi, with loading shown around the fetch and one message line
 * for the empty and error cases. Tapping a row fetches that meeting's full record, stores it in
 * GlobalHelper.meeting, and starts CampusActivity when isCampus holds or MainActivity otherwise.
 * Both requests are registered through addDisposable, and doFinally closes the loading whether
 * they succeed, fail or are disposed.
 */
package com.v6.ui.mec

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrozo.ixrodex.R
import com.cyrozo.ixrodex.ui.main.MainActivity
import com.infrastructure.widget.title.TitleBar
import com.ixrodex.main.source.meetings.entities.Meeting
import com.ixrodex.main.source.meetings.entities.isCampus
import com.ixrodex.main.source.meetings.source.MeetingsApi
import com.ixrodex.pack.CampusActivity
import com.ixrodex.utils.GlobalHelper
import com.v6.BaseActivity

/** The user's meetings, the first screen after log-in: a tapped one opens as GlobalHelper.meeting. */
class MecActivity : BaseActivity() {
    override var pageCode: String = "p_mec"

    private val meetingsApi = MeetingsApi()
    private lateinit var message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mec)
        findViewById<TitleBar>(R.id.mec_title_bar).setMMainTitle(getString(R.string.mec_title))
        message = findViewById(R.id.mec_message)
        val list = findViewById<RecyclerView>(R.id.mec_list)
        list.layoutManager = LinearLayoutManager(this)
        showLoading()
        addDisposable(meetingsApi.meetings()
            .doFinally { closeLoading() }
            .subscribe({ meetings ->
                showMessage(if (meetings.isEmpty()) getString(R.string.mec_empty) else null)
                list.adapter = MeetingAdapter(meetings)
            }, { showMessage(getString(R.string.mec_load_error)) }))
    }

    /**
     * Null hides the message and clears its text; any other text shows it.
     */
    private fun showMessage(text: String?) {
        message.text = text ?: ""
        message.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /** Loads the tapped meeting in full, then opens it. */
    private fun open(meeting: Meeting) {
        showLoading()
        // The list only carries summaries, so the tapped meeting's id is used to fetch the full
        // meeting before opening it.
        addDisposable(meetingsApi.mecMeeting(meeting.id)
            .doFinally { closeLoading() }
            .subscribe({
                // The meeting is stored before the next screen starts, so it is already in place
                // when that screen opens. A failed fetch leaves GlobalHelper.meeting as it was and
                // toasts the error.
                GlobalHelper.meeting = it
                if (it.isCampus()) CampusActivity.start(this) else MainActivity.start(this)
            }, { toast(it.message) }))
    }

    /**
     * Inner so that a row's click can call this activity's open.
     */
    private inner class MeetingAdapter(private val meetings: List<Meeting>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mec_meeting, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val meeting = meetings[position]
            holder.itemView.findViewById<TextView>(R.id.mec_meeting_name).text = meeting.name
            holder.itemView.findViewById<TextView>(R.id.mec_meeting_type).text = meeting.type
            // Each click opens the meeting bound to that row at bind time.
            holder.itemView.setOnClickListener { open(meeting) }
        }

        override fun getItemCount() = meetings.size
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MecActivity::class.java))
        }
    }
}
