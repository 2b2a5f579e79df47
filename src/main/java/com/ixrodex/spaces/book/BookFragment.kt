/*
 * Shows a booking form for one resource and lets the user edit its time, title, description,
 * online-meeting flag and participants, then books or updates it after an availability check.
 * onViewCreated wraps the entity passed in arguments in an Observer. Listeners on that Observer
 * redraw the time labels, and EditText bindings write the title and description back into the same
 * entity. Submitting asks BookVM for free/busy data and stops with a dialog if the slot clashes.
 * Otherwise it calls insertEvent or updateEvent and, once the user confirms the success dialog,
 * pops the fragment and hands the entity to the onBookedResult callback. The companion also holds
 * a health-notice gate, throttled by a timestamp kept in the key-value table.
 */
package com.ixrodex.spaces.book

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixrodex.AppConfig
import com.ixrodex.CxMetrics
import com.ixrodex.R
import com.ixrodex.api.entity.observeIO
import com.ixrodex.api.entity.observeMain
import com.ixrodex.api.entity.showError
import com.ixrodex.api.entity.showLoading
import com.ixrodex.api.entity.subscribeIO
import com.ixrodex.pack.CampusActivity
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.spaces.entities.ParticipantsEntity
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.spaces.participants.ParticipantsAdapter
import com.ixrodex.utils.AppTime
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.ext.tips
import com.ixrodex.widget.CButton
import com.ixrodex.widget.wheel.date.DateTimeSelector
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.infrastructure.common.DeviceUtils
import com.infrastructure.common.bindImage
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.Observer
import com.infrastructure.common.ext.autoTextSize
import com.infrastructure.common.ext.bind2Observer
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.isNullOrZero
import com.infrastructure.common.ext.max
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.plusDays
import com.infrastructure.common.ext.string
import com.infrastructure.common.ext.toNumberOrNull
import com.infrastructure.common.ext.toEpochMilli
import com.infrastructure.common.ext.toZonedDateTime
import com.infrastructure.common.ext.truncate2Min
import com.infrastructure.db.InfDatabase
import com.infrastructure.filebase.kv.insertOrUpdate2DB
import com.infrastructure.widget.dialog.CXDialog
import com.infrastructure.widget.title.TitleBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import io.reactivex.functions.Consumer
import org.threeten.bp.ZonedDateTime

class BookFragment : BasicFragment() {

    /**
     * Created on first use and scoped to this fragment through BookVM's factory; it supplies the
     * availability, insert and update calls used on submit.
     */
    private val mVM by lazy { ViewModelProviders.of(this, BookVM.factory()).get(BookVM::class.java) }
    /**
     * Called with the booked entity only after the user confirms the success dialog; the default
     * is a no-op, so submitting works when no caller registered one.
     */
    private var onBookedResult: (ResourceBookDecorator) -> Unit = {  }

    /**
     * The callback that runs is whichever one is held when the success dialog is confirmed; a
     * later call replaces an earlier one.
     */
    fun onBookedResult(onBookedResult:  (ResourceBookDecorator) -> Unit) {
        this.onBookedResult = onBookedResult
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spaces_book_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 由调用方传入的参数，是一定要有的
        val entity = arguments?.getParcelable<ResourceBookDecorator>(BOOK_EVENT_ENTITY)
        // A missing entity and a missing resourceId are handled alike: an error dialog whose
        // confirm pops this fragment, and none of the form is set up.
        if (entity?.resourceId == null) {
            // 必要参数为空
            CXDialog(basicActivity).tips(view.string(R.string.Error), view.string(R.string.spaces_book_data_error)) { pop() }
            return
        }

        // Snapshot taken before any edits; its after/before keep the times the screen opened with
        // and are passed to isBusy as a second range on submit.
        val decorator = entity.clone()
        // Observer around the entity being edited; every book.set below notifies the time-label
        // listener registered further down.
        val book = Observer(entity)

        // 展示房间名
        view.findViewById<TextView>(R.id.spaces_book_room).text = context!!.getString(R.string.spaces_book_room, book.get().name)

        // 展示图片（可选）
        view.findViewById<ImageView>(R.id.spaces_book_image).gone(book.get().image.isNullOrEmpty())
        if (book.get().image.isNullOrEmpty()) {
            // 图片为空则不显示
        } else {
            val layoutParams = view.findViewById<ImageView>(R.id.spaces_book_image).layoutParams
            // A 16:9 box from the screen width using integer division, e.g. a width of 1080 gives
            // 1080 / 16 = 67, times 9 = 603 pixels.
            layoutParams.height = DeviceUtils.screenWidth / 16 * 9
            view.findViewById<ImageView>(R.id.spaces_book_image).layoutParams = layoutParams
            view.findViewById<ImageView>(R.id.spaces_book_image).bindImage(book.get().image)
        }

        // 当前使用园区
        view.findViewById<TextView>(R.id.spaces_book_campus).text = view.string(R.string.spaces_Campus, GlobalHelper.meeting?.name ?: "-")

        // 当前房间楼层
        view.findViewById<TextView>(R.id.spaces_book_location).text = view.string(R.string.spaces_building_floor, book.get().buildingName ?: "-", book.get().floorName ?: "-")

        // 当前房间容纳
        view.findViewById<TextView>(R.id.spaces_book_capacity).text = view.string(R.string.spaces_Capacity, book.get().capacity?: "-")

        // 是否可以更改时间
        val isTimeEditable = arguments?.getBoolean(IS_TIME_EDITABLE)!!
        // The two views get opposite flags, so the fixed date text and the editable time block are
        // toggled against each other by isTimeEditable.
        view.findViewById<TextView>(R.id.spaces_book_date).gone(isTimeEditable)
        view.findViewById<LinearLayout>(R.id.spaces_book_time_block).gone(!isTimeEditable)
        // Runs on each book.set; an after of 0 means no start is chosen, so the date line is
        // hidden and the two buttons keep their previous text.
        book.observeForever {
            if (it.after == 0L) {
                view.findViewById<TextView>(R.id.spaces_book_date).gone()
            } else {
                // The lower-case am/pm produced by the pattern is upper-cased by plain string
                // replacement over the whole formatted text.
                view.findViewById<TextView>(R.id.spaces_book_date).text = context!!.string(R.string.spaces_book_time_frame, AppTime.format(it.after, "MMMM dd, h:mm a"), AppTime.format(it.before, "MMMM dd, h:mm a")).replace("am", "AM").replace("pm", "PM")

                // start time
                view.findViewById<CButton>(R.id.spaces_book_start_time).autoTextSize()
                view.findViewById<CButton>(R.id.spaces_book_start_time).text = context!!.string(R.string.spaces_book_start, AppTime.format(it.after, "EEEE, MMM dd, h:mm a")).replace("am", "AM").replace("pm", "PM")

                // end time
                view.findViewById<CButton>(R.id.spaces_book_end_time).autoTextSize()
                view.findViewById<CButton>(R.id.spaces_book_end_time).text = context!!.string(R.string.spaces_book_end, AppTime.format(it.before, "EEEE, MMM dd, h:mm a")).replace("am", "AM").replace("pm", "PM")
            }
        }

        // 点击开始时间
        view.findViewById<CButton>(R.id.spaces_book_start_time).onClick {
            // The earliest pick is the next whole minute after now, and the latest is
            // advanceBookingLimit days ahead from config, else
            // AppConfig.defaultAdvanceBookingLimit. In the update below, before is computed while
            // after still holds the old start: with 10:00–11:00 and a pick of 14:00, before
            // becomes 14:00 + 60 min = 15:00, then after becomes 14:00.
            timeSelector(
                ZonedDateTime.now().truncate2Min().plusMinutes(1),
                ZonedDateTime.now().plusDays(GlobalHelper.config?.advanceBookingLimit.toNumberOrNull() ?: AppConfig.defaultAdvanceBookingLimit).max(),
                book.get().after.toZonedDateTime().truncate2Min()) {
                // The booking moves to the picked start and keeps its length.
                book.set(book.get().apply { before = it.toEpochMilli() + before - after; after = it.toEpochMilli() })
            }
        }

        // 点击结束时间
        view.findViewById<CButton>(R.id.spaces_book_end_time).onClick {
            // Without a start, the end picker has no lower bound, so the user is told to pick a
            // start and the start picker is opened instead.
            if (book.get().after.isNullOrZero()) {
                toast(view.string(R.string.spaces_find_time_start_not_selected))
                view.findViewById<CButton>(R.id.spaces_book_start_time).performClick()
            } else {
                // The end may be any time from the current start up to the advance limit; only
                // before changes, so picking an end alters the length, not the start.
                timeSelector(
                    book.get().after.toZonedDateTime().truncate2Min(),
                    ZonedDateTime.now().plusDays(GlobalHelper.config?.advanceBookingLimit.toNumberOrNull() ?: AppConfig.defaultAdvanceBookingLimit),
                    book.get().before.toZonedDateTime().truncate2Min()) {
                    book.set(book.get().apply { before = it.toEpochMilli() })
                }
            }
        }

        // 标题
        val title = Observer(book.get().summary)
        // A blank summary gets a default from the signed-in user, e.g. firstName X on a desk gives
        // "X's Desk"; with no user it stays empty, which submit later rejects.
        if (title.get().isNullOrEmpty()) {
            val suffix = if (book.get().isDesk) "Desk" else "Meeting"
            title.set(GlobalHelper.user?.let { "${it.firstName}'s $suffix" } ?: "")
        }

        // 内容
        val content = Observer((book.get().description ?: "").withoutTeamsContent())
        // The stored description is split in two. The editable plain text goes to the form, while
        // this remainder keeps the markup outside the body text and is appended back unchanged on
        // every edit.
        val onlyteams = (book.get().description ?: "").onlyTeamsContent()
        // Desks have no title or description fields, though the default summary above is still set
        // for them.
        view.findViewById<EditText>(R.id.spaces_book_title).gone(book.get().isDesk)
        view.findViewById<EditText>(R.id.spaces_book_desc).gone(book.get().isDesk)

        // Two-way bindings: typing updates the Observers, whose listeners below write summary and
        // description into the entity that submit sends.
        view.findViewById<EditText>(R.id.spaces_book_title).bind2Observer(title)
        view.findViewById<EditText>(R.id.spaces_book_desc).bind2Observer(content)
        title.observeForever {
            book.get().summary = it
        }
        content.observeForever {
            // The typed text comes first, then the preserved markup; when the remainder is empty,
            // the description is just the typed text.
            book.get().description = it + onlyteams
        }

        // The entity carries the flag as a string, and only the exact value "true" starts it on.
        // Submit passes this local var, not the entity field, to insert or update.
        var isOnlineMeeting = entity.isOnlineMeeting == "true"
        val isTechCafe = arguments?.getBoolean(IS_TECH_CAFE) ?: false
        view.findViewById<CButton>(R.id.spaces_book_add_zoom).reversal = isOnlineMeeting
        // The online-meeting toggle and the participant picker are hidden for desks and when
        // instance() was given isTechCafe.
        view.findViewById<LinearLayout>(R.id.spaces_book_add_zoom_layout).gone(book.get().isDesk || isTechCafe)
        view.findViewById<CButton>(R.id.spaces_book_add_zoom).autoTextSize()
        view.findViewById<CButton>(R.id.spaces_book_add_zoom).onClick {
            isOnlineMeeting = !isOnlineMeeting
            view.findViewById<CButton>(R.id.spaces_book_add_zoom).reversal = isOnlineMeeting
        }
        view.findViewById<LinearLayout>(R.id.spaces_book_select_participants).gone(book.get().isDesk || isTechCafe)
        view.findViewById<CButton>(R.id.spaces_book_select_participants_label).autoTextSize()
        val flm = LinearLayoutManager(view.context)
        flm.orientation = RecyclerView.VERTICAL
        val adapter = ParticipantsAdapter(true)
        view.findViewById<RecyclerView>(R.id.spaces_book_participants_container).layoutManager = flm
        view.findViewById<RecyclerView>(R.id.spaces_book_participants_container).adapter = adapter
        adapter.setEntities(book.get().participants ?: arrayListOf())
        view.findViewById<LinearLayout>(R.id.spaces_book_select_participants).setOnClickListener {
            CxMetrics.tracking(105)
            // Opens the participant selector with the current entity. A RESULT_OK reply with data
            // replaces the whole participant list and redraws the adapter; any other reply leaves
            // the list as is.
            SimpleRouter.P_PARTICIPANTS_SELECTOR.startForResult(
                this,
                10010,
                Bundle().apply { putParcelable(SimpleRouter.P_PARTICIPANTS_SELECTOR.path, book.get()) }
            ) { resultCode, result ->
                if (resultCode == Activity.RESULT_OK && result != null) {
                    book.get().participants = result.getParcelableArrayListExtra<ParticipantsEntity>("RESULT_PARTICIPANTS")
                    adapter.setData(book.get().participants ?: arrayListOf())
                    adapter.notifyDataSetChanged()
                }
            }
        }


        // 预定按钮
        if (isTimeEditable) {
            CxMetrics.tracking(114, book.get().summary ?: "")
            view.findViewById<CButton>(R.id.spaces_book_submit).setText(R.string.Update)
        } else {
            CxMetrics.tracking(104)
            view.findViewById<CButton>(R.id.spaces_book_submit).setText(R.string.spaces_Book_It)
        }
        // The request chain below is disposed on ON_DESTROY. Its success value goes to the
        // do-nothing ZoomResultConsumer, and errors already shown by showError are also printed.
        view.findViewById<CButton>(R.id.spaces_book_submit).onClick {

            // The checks run in this order and each one ends the click: a blank title shows a
            // dialog, then a missing start shows a toast.
            if (book.get().summary.isNullOrEmpty()) {
                CXDialog(basicActivity).message(R.string.spaces_book_title_empty).onOK().show()
                return@onClick
            }

            if (book.get().after.isNullOrZero()) {
                toast(context!!.string(R.string.spaces_find_time_start_not_selected))
                return@onClick
            }

            // 请求接口，判断是否被预定
            mVM.getResourceAvailable(book.get(), book.get().after, book.get().before)
                .observeMain()
                .flatMap {

                    // Each busy slot is tested against both the new range and the range the screen
                    // opened with. The first clash shows its start time, closes the loading
                    // indicator and returns Single.never(), so the chain neither succeeds nor
                    // errors and nothing is saved.
                    it.data?.busy_time?.forEach { busy ->
                        if (ResourceFreeBusyDecorator.isBusy(book.get().after, book.get().before, busy.start, busy.end, decorator.after, decorator.before)) {
                            val start = AppTime.format(busy.start, "hh:mm a").replace("am", "AM").replace("pm", "PM")
                            CXDialog(basicActivity).message(context!!.string(R.string.spaces_room_unavailable, start)).onOK().show()
                            closeLoading()
                            return@flatMap Single.never()
                        }
                    }

                    // For desks, busy or error being anything but false, including null, counts as
                    // unavailable and stops the chain the same way.
                    if (it.data?.isDesk == true && (it.data?.busy != false || it.data?.error != false)) {
                        val start = AppTime.format(book.get().after, "hh:mm a").replace("am", "AM").replace("pm", "PM")
                        CXDialog(basicActivity).message(context!!.string(R.string.spaces_room_unavailable, start)).onOK().show()
                        closeLoading()
                        return@flatMap Single.never()
                    }

                    it.data?.decorateTo(entity) // 如果没被预定，把新的BusyTime结果decorate回原来的
                    Single.just(it)

                }
                .observeIO()
                .flatMap {
                    // The same flag that unlocks the time fields chooses update over insert.
                    if (isTimeEditable)
                        mVM.updateEvent(book.get(), isOnlineMeeting)
                    else mVM.insertEvent(book.get(), isOnlineMeeting)
                }
                .subscribeIO()
                .observeMain()
                .showError(this) { pop() }
                .showLoading(this)
                .doOnSuccess {
                    // The order matters here: a desk always gets the desk message, even when
                    // editing.
                    val successRes = when {
                        entity.isDesk -> R.string.spaces_book_succeeded_desk_booked
                        isTimeEditable -> R.string.spaces_book_succeeded_updated
                        else -> R.string.spaces_book_succeeded_booked
                    }
                    // Pop, then callback, then dismiss, all only once the user confirms; the
                    // callback receives the edited entity.
                    CXDialog(basicActivity).message(successRes).onOK {
                        pop()
                        onBookedResult(book.get())
                        this.dismiss()
                    }.show()
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ZoomResultConsumer<Any>(), Consumer<Throwable> { it.printStackTrace() })
        }
    }

    /**
     * Sets the host's title bar 360 ms after the fragment becomes visible, and only when the host
     * is a CampusActivity.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        // 设置顶部标题栏
        view?.postDelayed({
            (basicActivity as? CampusActivity)?.findViewById<TitleBar>(R.id.title_bar)?.setMMainTitle("Book Your Space")
        }, 360)
    }

    /**
     * Wraps DateTimeSelector, bounding the wheel by start and end and preselecting selected; done
     * receives the chosen time.
     */
    private fun timeSelector(start: ZonedDateTime, end: ZonedDateTime, selected: ZonedDateTime, done: (time: ZonedDateTime) -> Unit) {
        DateTimeSelector()
            .start(start)
            .end(end)
            .selected(selected)
            .onDone { done(it) }
            .build(context!!).show()
    }

    /**
     * Keeps everything up to and including "<body>" and from the first "<div" on, dropping the
     * text between; e.g. "<body>Hi<div>x" gives "<body><div>x". The 6 skipped is the length of
     * "<body>". Returns an empty string when either marker is absent.
     */
    private fun String.onlyTeamsContent(): String {
        val bodyIndex = indexOf("<body>")
        val startIndex = bodyIndex + 6
        val endIndex = indexOf("<div")

        return if (bodyIndex == -1 || endIndex == -1) "" else this.removeRange(startIndex, endIndex).toString()
    }

    /**
     * The inverse of onlyTeamsContent: returns just the text between "<body>" and the first
     * "<div", with <br> and </br> turned into newlines and other tags removed, e.g.
     * "Hi<br>there<b>!</b>" becomes "Hi\nthere!". Without both markers, the input is returned
     * untouched.
     */
    private fun String.withoutTeamsContent(): String {
        val bodyIndex = indexOf("<body>")
        val startIndex = bodyIndex + 6
        val endIndex = indexOf("<div")

        return if (bodyIndex == -1 || endIndex == -1) this else {
            this.substring(startIndex, endIndex)
                .replace("<br>", "\n")
                .replace("</br>", "\n")
                .replace(Regex("<.*?>"), "")
        }
    }

    companion object {

        /**
         * 预约健康提示
         */
        fun healthConfirmMessage(activity: BasicActivity, method: () -> Unit) {

            // The notice is skipped when the current meeting has no health config or
            // useHealthMessage is not true; method then runs at once.
            val health = GlobalHelper.meeting?.health
            when {
                // 未打开健康信息，则直接走下一步
                health == null -> { method() }
                health.useHealthMessage != true -> { method() }

                // 获取上一次计算时间，如果加上间隔时间小于当前，则显示弹窗
                else -> {
                    // The last display time, stored as JSON in the key-value table; a missing row,
                    // or a query or parse failure, leaves it null, which forces the dialog.
                    var time: Long? = null
                    try {
                        val kvEntity = InfDatabase.getInstance().kvDao.query("HEALTH_CONFORM_MESSAGE_POPUP")
                        if (kvEntity != null) {
                            time = Gson().fromJson<Long>(kvEntity.value, object : TypeToken<Long>() {}.type)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val currentTime = System.currentTimeMillis()
                    // Whole hours since the last display, truncated by integer division, are
                    // compared with confirmDuration. With 24 and a notice shown 5 hours ago,
                    // method runs directly; after 30 hours the dialog shows again. A null time
                    // makes the difference 0, but the time != null check still sends it to the
                    // dialog.
                    if (((currentTime - (time ?: System.currentTimeMillis())) / 1000 / 60 / 60) < health.confirmDuration && time != null) {
                        method.invoke()
                    } else {
                        // The timestamp is saved before the dialog appears, so the notice counts
                        // as shown even if the user never confirms; method runs only from the OK
                        // button.
                        currentTime.insertOrUpdate2DB("HEALTH_CONFORM_MESSAGE_POPUP")
                        CXDialog(activity).apply {
                            message(health.healthConfirmMessage ?: "").onOK {
                                method()
                                dismiss()
                            }.show()
                        }
                    }
                }
            }
        }

        const val IS_TECH_CAFE = "isTechCafe"
        const val IS_TIME_EDITABLE = "IS_TIME_EDITABLE"
        const val BOOK_EVENT_ENTITY = "BOOK_EVENT_ENTITY"

        /**
         * @param isTimeEditable 决定是否可以更改时间
         */
        fun instance(isTimeEditable: Boolean, decorator: ResourceBookDecorator, isTechCafe: Boolean = false): BookFragment {

            // All three values become arguments read back in onViewCreated, where the entity under
            // BOOK_EVENT_ENTITY is required.
            val fragment    = BookFragment()
            val bundle      = Bundle()
            bundle.putParcelable(BOOK_EVENT_ENTITY, decorator)
            bundle.putBoolean(IS_TIME_EDITABLE, isTimeEditable)
            bundle.putBoolean(IS_TECH_CAFE, isTechCafe)
            fragment.arguments = bundle
            return fragment

        }

    }

}
