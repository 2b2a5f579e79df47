/*
 * Keeps one tab's list in step with the server through the local database. fetch copies the
 * server's rows into storage. change alters storage only after the server reports success. Both
 * paths end in show, which reads the stored rows again into rows, the list the inner RowsAdapter
 * draws. rows holds NotificationEntity or SurveyEntity values, told apart by type when a row is
 * bound or tapped. Every subscription is tied to the view's lifecycle, so answers arriving after
 * the view is gone are dropped.
 */
package com.cyrozo.ixrodex.ui.notification

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrozo.ixrodex.R
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.toast
import com.infrastructure.common.ext.visible
import com.ixrodex.basic.BusinessApp
import com.ixrodex.mec.AndroidxViewHolder
import com.ixrodex.notifications.source.entities.NotificationEntity
import com.ixrodex.notifications.source.entities.SurveyEntity
import com.ixrodex.notifications.source.remote.NotificationsApi
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.io2main
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One tab of NotificationPage: the meeting's notifications (position 0) or surveys (1), fetched from
 * the server, stored in the local database and listed from it, newest first. A tap marks a row read;
 * a notification can be deleted, and all of them cleared, on the server and here.
 */
class PageFragment : Fragment() {
    private val api = NotificationsApi()
    /**
     * Read on each use, like meetingId, so the current database and meeting are used. With no
     * meeting, the id is empty.
     */
    private val db get() = BusinessApp.instance().appDatabase()
    private val meetingId get() = GlobalHelper.meeting?.id ?: ""
    /**
     * Only position 1 means surveys; any other position lists notifications.
     */
    private val surveys get() = requireArguments().getInt(POSITION) == 1
    /**
     * Starts empty, so the list draws nothing until show has read storage.
     */
    private var rows: List<Any> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.notification_page_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.notification_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = RowsAdapter()
        }
        view.findViewById<View>(R.id.notification_clear).apply {
            // Clearing exists only on the notifications tab. It empties them on the server and,
            // once the server succeeds, removes the meeting's stored notifications.
            visible(!surveys)
            onClick { change(api.clearNotifications(meetingId)) { db.notificationsDao().clear(meetingId) } }
        }
        fetch()
    }

    /** Stores the server's rows; when some of them were not stored before, tells the page. */
    private fun fetch() {
        // map runs on the io scheduler because it queries and writes the database. any is
        // evaluated before insertOrUpdate. For example, the server sends 3 rows and 2 are already
        // stored: the third's query returns null, so the result is true. If the insert came first,
        // every row would already be found.
        val stored = if (surveys) {
            api.getSurveys(meetingId).observeOn(Schedulers.io()).map { all ->
                all.any { db.surveysDao().query(it.id) == null }.also { db.surveysDao().insertOrUpdate(*all.toTypedArray()) }
            }
        } else {
            api.getNotifications(meetingId).observeOn(Schedulers.io()).map { all ->
                all.any { db.notificationsDao().query(it.id) == null }.also { db.notificationsDao().insertOrUpdate(*all.toTypedArray()) }
            }
        }
        stored.observeOn(AndroidSchedulers.mainThread()).`as`(autoDispose()).subscribe({ created ->
            if (created) sendCreated()
            show()
        }, {
            // Even when the fetch fails, the rows stored earlier are still listed.
            failed()
            show()
        })
    }

    /** Calls the server; when it answers that it succeeded, [store] changes the stored rows. */
    private fun change(call: Single<Boolean>, store: () -> Unit) {
        // If the server answers false, storage is untouched and a toast shows; either way the list
        // is read again and the parent's tab titles are recounted. An error only shows the toast,
        // without a reload.
        call.observeOn(Schedulers.io()).map { ok -> ok.also { if (it) store() } }
            .observeOn(AndroidSchedulers.mainThread()).`as`(autoDispose()).subscribe({ ok ->
                if (!ok) failed()
                show()
                (parentFragment as? NotificationPage)?.refreshTitles()
            }, { failed() })
    }

    /** A survey's read state is kept here only. */
    private fun read(row: Any) {
        if (row is NotificationEntity) change(api.readNotification(row.id)) { db.notificationsDao().read(row.id) }
        // Single.just(true) sends a survey down the same store, reload and recount path as a
        // notification, but without a server call.
        if (row is SurveyEntity) change(Single.just(true)) { db.surveysDao().read(row.id) }
    }

    /** Lists the meeting's stored rows. */
    private fun show() {
        Single.fromCallable<List<Any>> { if (surveys) db.surveysDao().ls(meetingId) else db.notificationsDao().ls(meetingId) }
            .compose(io2main()).`as`(autoDispose()).subscribe { stored ->
                rows = stored
                // view?. skips the redraw when the view is gone before the stored rows arrive.
                view?.findViewById<RecyclerView>(R.id.notification_list)?.adapter?.notifyDataSetChanged()
                view?.findViewById<View>(R.id.notification_empty)?.visible(stored.isEmpty())
            }
    }

    private fun failed() {
        // Nothing is shown once the fragment has no context.
        context?.apply { toast(getString(R.string.notifications_failed)) }
    }

    /**
     * Disposes each subscription when the view is destroyed. It needs a view, so it works from
     * onViewCreated on.
     */
    private fun <T> autoDispose(): AutoDisposeConverter<T> =
        AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner))

    private inner class RowsAdapter : RecyclerView.Adapter<AndroidxViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AndroidxViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false))

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: AndroidxViewHolder, position: Int) {
            val row = rows[position]
            val item = holder.itemView
            if (row is NotificationEntity) bind(item, row.name, row.message, row.sentDateTime, row.isRead)
            // A survey fills the same slots with its description and start time.
            if (row is SurveyEntity) bind(item, row.name, row.description, row.startTime, row.isRead)
            // Each bind sets a fresh listener, so a tap acts on the row now at this position.
            item.onClick { read(row) }
            item.findViewById<View>(R.id.notification_item_delete).apply {
                // The delete button appears only on notification rows. Deleting goes through
                // change, so the stored row is removed only after the server agrees.
                visible(row is NotificationEntity)
                onClick { (row as NotificationEntity).let { n -> change(api.deleteNotification(n.id)) { db.notificationsDao().delete(n.id) } } }
            }
        }

        /** An unread row's name is bold. */
        private fun bind(item: View, name: String, message: String, time: String, isRead: Boolean) {
            item.findViewById<TextView>(R.id.notification_item_name).apply {
                text = name
                setTypeface(null, if (isRead) Typeface.NORMAL else Typeface.BOLD)
            }
            item.findViewById<TextView>(R.id.notification_item_message).text = message
            item.findViewById<TextView>(R.id.notification_item_time).text = time
        }
    }

    companion object {
        private const val POSITION = "position"

        /**
         * The position is kept in the arguments, so it survives recreation; surveys reads it back
         * from there.
         */
        fun newInstance(position: Int): Fragment = PageFragment().apply { arguments = Bundle().apply { putInt(POSITION, position) } }
    }
}
