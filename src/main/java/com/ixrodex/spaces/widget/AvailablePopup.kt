/*
 * Builds and shows a booking popup for one resource, hiding, colouring and labelling its views
 * from the ResourceFreeBusyDecorator's busy, error and type flags and from the chosen slot start.
 * Each booking button disables the four duration buttons and then hands off to a click object
 * built from the popup, dialog, start time, activity and result callback. toBookFragment opens a
 * BookFragment for a time range and forwards its result to that callback. getDeskAvailable and
 * reserveSeat run seat requests on IO, observe them on the main thread and are disposed at the
 * activity's ON_DESTROY. One loading dialog is kept in the object's field, and bookedAnim plays
 * the success animation before calling onEnd.
 */
package com.ixrodex.spaces.widget

import android.animation.ValueAnimator
import android.app.Dialog
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle

import com.ixrodex.AppConfig
import com.ixrodex.R
import com.ixrodex.api.entity.observeMain
import com.ixrodex.api.entity.showError
import com.ixrodex.api.entity.subscribeIO
import com.ixrodex.api.entity.toApiEntity
import com.ixrodex.spaces.SpacesBus
import com.ixrodex.spaces.book.BookFragment
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.utils.AppTime
import com.ixrodex.utils.ext.updateCase
import com.ixrodex.widget.CButton
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.bindImage
import com.infrastructure.common.ext.color
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.inflate
import com.infrastructure.common.ext.isSameDay
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.plusMinutes
import com.infrastructure.common.ext.setDimAmount
import com.infrastructure.common.ext.string
import com.infrastructure.common.ext.toEpochMilli
import com.infrastructure.common.ext.transparentBackground
import com.infrastructure.common.ext.truncate2Min
import com.infrastructure.common.ext.visible
import com.infrastructure.common.ext.width
import com.infrastructure.common.safeShow
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Keeps no per-popup state; its only field is the loading dialog, so every caller shares one
 * booking loading dialog.
 */
object AvailablePopup {

    /**
     * Null while no booking loading dialog is held; showBookingLoading sets it and
     * closeBookingLoading clears it.
     */
    private var mBookingLoading: Dialog?=null

    /**
     * after is the start of the selected slot; onResult defaults to IgnoreDecorator and is passed
     * unchanged to the close and booking click objects.
     */
    fun popup(activity: BasicActivity, decorator: ResourceFreeBusyDecorator, after:
    ZonedDateTime, onResult: (ResourceFreeBusyDecorator) -> Unit = IgnoreDecorator) {

        // The dialog is shown first and its content is set only at the end of the also block, so
        // all views are looked up and configured on the inflated popup before it is attached.
        AlertDialog.Builder(activity).show().transparentBackground().width(0.8f).setDimAmount(
            0.256f
        ).also { dialog ->
            val popup = activity.inflate(R.layout.spaces_map_book_popup)
            popup.findViewById<TextView>(R.id.spaces_map_popup_title).text = decorator.name
            popup.findViewById<ImageView>(R.id.spaces_map_popup_close).onClick(PopupDismissClick(decorator, dialog, after, activity, onResult))
            // The image view is hidden when the image is null or empty, and it is bound only in
            // the opposite case.
            popup.findViewById<ImageView>(R.id.spaces_map_popup_image).gone(decorator.image.isNullOrEmpty())
            if (!decorator.image.isNullOrEmpty()) {
                popup.findViewById<ImageView>(R.id.spaces_map_popup_image).bindImage(decorator.image)
            }
            // A null campusName fills the format with an empty string instead of "null".
            popup.findViewById<TextView>(R.id.spaces_map_popup_campus).text =
                popup.context.string(R.string.spaces_Campus, decorator.campusName ?: "")
            popup.findViewById<TextView>(R.id.spaces_map_popup_location).text =
                popup.context.getString(R.string.spaces_building_floor,
                    decorator.buildingName, decorator.floorName)
            popup.findViewById<TextView>(R.id.spaces_map_popup_capacity).text =
                popup.context.getString(R.string.spaces_Capacity, decorator.capacity)
            // Amenities are listed one per line; a null list shows "-".
            popup.findViewById<TextView>(R.id.spaces_map_popup_amenities).text =
                decorator.featureInstances?.joinToString("\n") ?: "-"

            // The amenities row is hidden only when the text is empty, which happens for an empty
            // list, because a null list already produced "-".
            popup.findViewById<LinearLayout>(R.id.spaces_map_popup_amenities_layout).gone(popup.findViewById<TextView>(R.id.spaces_map_popup_amenities).text.isEmpty())

            val extras = decorator.extra
            // Extras are shown only for rooms with at least one extra; the extra container and its
            // separator line are shown or hidden together.
            if (decorator.isRoom && !extras.isNullOrEmpty()) {
                ///显示extras内的记录.
                val extraContainer =
                    popup.findViewById<LinearLayout>(R.id.spaces_map_book_popup_extra)
                AvailablePopupExtraAdapter(extraContainer, extras)
                popup.findViewById<LinearLayout>(R.id.spaces_map_book_popup_extra).visible()
                popup.findViewById<View>(R.id.spaces_map_book_popup_temp_line).visible()

            } else {
                popup.findViewById<LinearLayout>(R.id.spaces_map_book_popup_extra).gone()
                popup.findViewById<View>(R.id.spaces_map_book_popup_temp_line).gone()
            }


            val now = ZonedDateTime.now()
            // Rounds now down to the start of its half hour, e.g. at 10:47, 47 % 30 = 17 minutes
            // are taken off, giving 10:30 before truncate2Min; with after at 10:30 and minute 47
            // in 45..59, warn is true, while at 10:40 it is false.
            val today00 = now.minusMinutes(now.minute % 30L).truncate2Min()
            // Warn when the selected slot is the current half hour and its second quarter has begun
            val warn = today00.isEqual(after) && ((15 until 30).contains(now.minute)
                    || (45 until 60).contains(now.minute))

            // The 30-minute button and the book-now label share one condition: the first half hour
            // is busy, the decorator is in error, or the next hour is busy while warn holds.
            popup.findViewById<CButton>(R.id.spaces_map_book_30).gone(
                decorator.busy30 || decorator.error || decorator.busy60 && warn
            )
            popup.findViewById<TextView>(R.id.spaces_map_book_now).gone(
                decorator.busy30 || decorator.error || decorator.busy60 && warn
            )
            // The time row also hides for desks that are not booked by the hour, since those use
            // the full-day button instead.
            popup.findViewById<LinearLayout>(R.id.spaces_map_book_now_time).gone(
                decorator.busy30 || decorator.error || decorator.busy60 && warn || decorator.isDesk && !decorator.isHourlyBooking
            )
            // The full-day button appears only for desks that are not hourly, not busy and not in
            // error.
            popup.findViewById<CButton>(R.id.spaces_map_book_today).gone(
                decorator.busy || decorator.error || !decorator.isDesk || decorator.isHourlyBooking
            )

            // The label is visible exactly when one of the branches below, other than the empty
            // else, applies.
            popup.findViewById<TextView>(R.id.spaces_map_book_not_available).gone(
                !decorator.busy30 && !decorator.error && !(decorator.busy60 && warn) && !(decorator.isDesk && decorator.busy)
            )
            // Branch order matters: a busy desk is checked before error, so a busy desk in error
            // gets the unavailable colour rather than the disabled one.
            popup.findViewById<TextView>(R.id.spaces_map_book_not_available).setTextColor(when {
                decorator.isDesk && decorator.busy -> popup.context.color(R.color.spaces_unavailable_color)
                decorator.error -> popup.context.color(R.color.spaces_disable)
                decorator.busy30 -> popup.context.color(R.color.spaces_unavailable_color)
                decorator.busy60 && warn -> popup.context.color(R.color.spaces_warn)
                else -> popup.context.color(R.color.spaces_available_color)
            })
            popup.findViewById<TextView>(R.id.spaces_map_book_not_available).text = when {
                decorator.isDesk && decorator.busy -> popup.context.string(R.string.spaces_map_book_desk_unavailable)
                // On error, rooms and desks get different unavailable texts.
                decorator.error -> if (decorator.isRoom) popup.context.string(R.string.spaces_map_book_unavailable) else
                    popup.context.string(R.string.spaces_map_book_desk_unavailable)
                decorator.busy30 -> {
                    // The slot start is formatted as a 12-hour time, and any lowercase am or pm is
                    // uppercased, e.g. "09:30 am" becomes "09:30 AM".
                    val start = AppTime.format(after.toEpochMilli(), "hh:mm a")
                        .replace("am", "AM").replace("pm", "PM")
                    popup.context.string(R.string.spaces_room_unavailable, start)
                }
                decorator.busy60 && warn -> popup.context.string(R.string.spaces_map_book_warn)
                else -> {
                    ""
                }
            }
            // The header has no busy-desk branch, so a busy desk without error, busy30 or warn
            // keeps the available colour.
            popup.findViewById<LinearLayout>(R.id.spaces_map_popup_header).setBackgroundColor(
                when {
                    decorator.error -> popup.context.color(R.color.spaces_disable)
                    decorator.busy30 -> popup.context.color(R.color.spaces_unavailable_color)
                    decorator.busy60 && warn -> popup.context.color(R.color.spaces_warn)
                    else -> popup.context.color(R.color.spaces_available_color)
                }
            )
            popup.findViewById<ImageView>(R.id.spaces_map_popup_header_ic)
                .setImageDrawable(when {
                    // Desks always get the desk-available icon, whatever their busy state; only
                    // rooms switch to the unavailable icon when busy.
                    decorator.isDesk -> popup.context.getDrawable(R.drawable.spaces_book_desk_available)
                    decorator.busy -> popup.context.getDrawable(R.drawable.spaces_book_room_unavailable)
                    else -> popup.context.getDrawable(R.drawable.spaces_book_room_available)
                })


            // Every booking button disables all four duration buttons before acting, so a second
            // tap cannot start another booking; nothing in this code re-enables them.
            popup.findViewById<CButton>(R.id.spaces_map_book_30).onClick {
                popup.findViewById<CButton>(R.id.spaces_map_book_30).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_60).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_90).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_120).isEnabled = false

                // The clicked view is the CButton itself and is passed to the click object.
                ThirtyMinuteBookClick(popup, decorator, dialog, after, activity, onResult)(it as CButton)
            }

            // The 60, 90 and 120 minute buttons are hidden only by their own busy flag, unlike the
            // 30-minute button, which also checks error and warn.
            popup.findViewById<CButton>(R.id.spaces_map_book_60).gone(decorator.busy60)
            popup.findViewById<CButton>(R.id.spaces_map_book_60).onClick {
                popup.findViewById<CButton>(R.id.spaces_map_book_30).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_60).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_90).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_120).isEnabled = false

                SixtyMinuteBookClick(popup, decorator, dialog, after, activity, onResult)(it as CButton)
            }

            popup.findViewById<CButton>(R.id.spaces_map_book_90).gone(decorator.busy90)
            popup.findViewById<CButton>(R.id.spaces_map_book_90).onClick {
                popup.findViewById<CButton>(R.id.spaces_map_book_30).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_60).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_90).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_120).isEnabled = false

                Desk90Confirm(popup, decorator, dialog, after, activity, onResult)(it as CButton)
            }

            popup.findViewById<CButton>(R.id.spaces_map_book_120).gone(decorator.busy120)
            popup.findViewById<CButton>(R.id.spaces_map_book_120).onClick {
                popup.findViewById<CButton>(R.id.spaces_map_book_30).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_60).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_90).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_120).isEnabled = false

                Desk120Confirm(popup, decorator, dialog, after, activity, onResult)(it as CButton)
            }

            // The full-day label's case comes from AppConfig.BUTTON_CASE; for any day other than
            // today it is replaced below.
            popup.findViewById<CButton>(R.id.spaces_map_book_today).updateCase(AppConfig.BUTTON_CASE)

            val today = ZonedDateTime.now()
            // For another day the label becomes the full weekday name, a comma, then the
            // abbreviated month and two-digit day of after.
            if(!after.isSameDay(today)) {
                val weekName = after.format(DateTimeFormatter.ofPattern("EEEE"))//周几
                val dayStr = after.format(DateTimeFormatter.ofPattern("MMM dd"))//日期
                popup.findViewById<CButton>(R.id.spaces_map_book_today).text = "$weekName, $dayStr"
            }
            // The full-day click disables the four duration buttons but not the full-day button
            // itself.
            popup.findViewById<CButton>(R.id.spaces_map_book_today).onClick {
                popup.findViewById<CButton>(R.id.spaces_map_book_30).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_60).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_90).isEnabled = false
                popup.findViewById<CButton>(R.id.spaces_map_book_120).isEnabled = false

                DeskFullDayConfirm(popup, decorator, dialog, after, activity, onResult)(it as CButton)
            }

            dialog.setContentView(popup)
        }
    }

    /**
     * time is a minute count added to after, e.g. 10:30 with time 90 gives 12:00; both ends go to
     * ResourceBookDecorator as epoch millis, and the fragment's booked result is forwarded to
     * onResult with the original decorator.
     */
    internal fun toBookFragment(after: ZonedDateTime, time: Int, decorator: ResourceFreeBusyDecorator,
                               activity: BasicActivity, onResult: (ResourceFreeBusyDecorator) -> Unit) {
        val end = after.plusMinutes(time)
        ResourceBookDecorator(after.toEpochMilli(), end.toEpochMilli(), decorator)
            .let { BookFragment.instance(false, it) }.apply {
                onBookedResult(BookResultForward(onResult, decorator))
            }.let { activity.start(it) }
    }

    /**
     * start and end arrive in epoch millis and are sent in seconds; a null resourceId is sent as
     * an empty string. The shared loading dialog opens on subscribe and closes in doFinally after
     * success, error or disposal. The success value goes through toApiEntity to BusyCheckConsumer
     * with start, activity and next. Errors are shown by showError, and the subscribe consumers do
     * nothing.
     */
    internal fun getDeskAvailable(activity: BasicActivity, resource: ResourceFreeBusyDecorator,
                                 start: Long, end: Long, next: () -> Unit) {
        //如果桌子已经被预定, 弹窗提示即可..
        SpacesBus.seats().getSeatAvailable(resource.resourceId ?: "", start/1000, end/1000).subscribeIO()
            .observeMain().showError(activity, NoOpCallback)
            .doOnSubscribe(ShowBookingLoadingConsumer<Any>(activity))
            .doFinally(CloseBookingLoadingAction)
            .toApiEntity()
            .doOnSuccess(BusyCheckConsumer<Any>(start, activity, next)::accept)
            .`as`(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
            .subscribe(NoOpConsumer(), NoOpConsumer())
    }

    /**
     * Like getDeskAvailable, but the tapped view is disabled and shows the loading state in place
     * of the shared dialog. The success value goes to BookedConsumer with the view, resource and
     * onResult. This method does not re-enable the view.
     */
    internal fun reserveSeat(activity: BasicActivity, view: View, resource: ResourceFreeBusyDecorator,
                            start: Long, end: Long, onResult: () -> Unit) {
        //如果桌子已经被预定, 弹窗提示即可..
        SpacesBus.seats().reserveSeat(resource.resourceId ?: "", start/1000, end/1000).subscribeIO()
            .observeMain().showError(activity, ReserveSeatNoop())
            .doOnSubscribe { view.isEnabled = false }
            .doOnSubscribe(ShowLoadingConsumer<Any>(view))
            .doFinally(CloseLoadingAction())
            .doOnSuccess(BookedConsumer<Any>(view, resource, onResult))
            .`as`(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
            .subscribe(ReserveSubscribeConsumer(), ReserveSubscribeConsumer())
    }

    internal fun showBookingLoading(activity: BasicActivity) {
        // Any earlier loading dialog is dismissed first, so two never stack and the field never
        // drops a reference to one still showing.
        mBookingLoading?.dismiss()
        mBookingLoading = AlertDialog.Builder(activity).safeShow(activity).transparentBackground()
        // Not cancelable, so back or outside taps cannot close it; only closeBookingLoading or a
        // later showBookingLoading removes it.
        mBookingLoading?.setCancelable(false)
        val root = activity.inflate(R.layout.inf_common_view_loading)
        mBookingLoading?.setContentView(root)
    }

    /**
     * Does nothing when no dialog is held, and leaves the field null for the next show.
     */
    internal fun closeBookingLoading() {
        mBookingLoading?.dismiss()
        mBookingLoading = null
    }

    /**
     * Plays the success animation. Over 500 ms the background grows from the text width to the
     * block's width and from 0 to its height. Over 560 ms the icon slides from half the text width
     * to margin 0 and fades in.
     */
    internal fun bookedAnim(root: View, desc: String, onEnd: () -> Unit) {
        val successText = root.string(R.string.spaces_find_desks_succeeded_reserve, desc)

        // The width is measured with the view's paint for the final string before it is set, so it
        // matches the text that will be drawn.
        val textPx = root.findViewById<TextView>(R.id.spaces_desks_popup_succeeded_desc)
            .paint.measureText(successText)
        val lpDesk =
            root.findViewById<TextView>(R.id.spaces_desks_popup_succeeded_desc).layoutParams
        root.findViewById<TextView>(R.id.spaces_desks_popup_succeeded_desc).text = successText
        root.findViewById<FrameLayout>(R.id.spaces_desks_popup_succeeded_block).visible()

        val lpBg = root.findViewById<ImageView>(R.id.spaces_desks_popup_succeeded_bg).layoutParams
        //根据文字动态设置icon的margin
        val iconMarginStart = (textPx / 2).toInt()
        val lpDeskIcon =
            root.findViewById<ImageView>(R.id.spaces_desks_popup_succeeded_icon).layoutParams
                    as FrameLayout.LayoutParams
        // The icon starts half the text width from the start edge, e.g. 150 px for 300 px of text,
        // and slides from there to margin 0.
        lpDeskIcon.marginStart = iconMarginStart
        root.findViewById<ImageView>(R.id.spaces_desks_popup_succeeded_icon)
            .layoutParams = lpDeskIcon

        // These sizes are read at call time; a block not yet laid out reports 0.
        val maxHeight = root.findViewById<LinearLayout>(R.id.spaces_map_book_available_block).height
        val maxWidth = root.findViewById<LinearLayout>(R.id.spaces_map_book_available_block).width
        // All three animators run from 0 to 100, so each listener receives progress as a
        // percentage.
        val anim = ValueAnimator.ofFloat(0f, 100f)
        anim.duration = 500
        anim.interpolator = AccelerateDecelerateInterpolator()
        val animLinear = ValueAnimator.ofFloat(0f, 100f)
        animLinear.duration = 560
        animLinear.interpolator = LinearInterpolator()
        val animAccelerate = ValueAnimator.ofFloat(0f, 100f)
        animAccelerate.duration = 560
        animAccelerate.interpolator = AccelerateInterpolator()

        anim.addUpdateListener(BookedDescAndBgUpdate(lpDesk, textPx, root, lpBg, maxWidth, maxHeight))
        animLinear.addUpdateListener(BookedIconMarginUpdate(lpDeskIcon, iconMarginStart, root))
        animAccelerate.addUpdateListener(BookedIconAlphaUpdate(root))
        // onEnd is tied to the 560 ms animator, which ends after the 500 ms one.
        animLinear.addListener(BookedAnimEndListener(root, onEnd))
        // The three animators start together, so the background growth, icon slide and icon fade
        // overlap.
        anim.start()
        animAccelerate.start()
        animLinear.start()

    }
}
