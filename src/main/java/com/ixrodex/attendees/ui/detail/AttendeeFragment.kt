/*
 * Shows one attendee of a campus meeting and lets the user follow, connect with, message or locate
 * them; on any other meeting it hands the attendee id to AttendeeProfileActivity and pops itself.
 * The id and flags travel in the fragment arguments set by the companion factories. onViewCreated
 * loads the attendee through AttendeeVm, fills the text and detail rows, starts the map's friend
 * data and wires the buttons. showState redraws the follow and connect labels after the load and
 * again whenever the view model's attendee property changes.
 */
package com.ixrodex.attendees.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.gone
import com.ixrodex.R
import com.ixrodex.basic.UserInformationPatch
import com.ixrodex.main.source.meetings.entities.isCampus
import com.ixrodex.utils.GlobalHelper
import com.v6.ui.attendee.detail.AttendeeProfileActivity
import com.v6.ui.attendee.detail.AttendeeVm
import com.v6.ui.chatroom.ChatActivity
import com.v6.widget.cxButton.RoundRectBtn
import cxmap.mapImpl

/**
 * An attendee of a campus: name, title, the detail rows, and message, follow, connect and location.
 * On other meetings the attendee opens in AttendeeProfileActivity instead.
 */
class AttendeeFragment : BasicFragment() {
    /**
     * Argument keys: instance writes the id and the requesting flag, and toMap adds the map flag
     * to the same bundle.
     */
    companion object {
        private const val ID = "attendeeId"
        private const val REQUESTING = "requesting"
        private const val TO_MAP = "toMap"

        /** [requesting]: to ask for a meeting, so the message button shows even where messages are off. */
        fun instance(id: String?, requesting: Boolean = false): AttendeeFragment = AttendeeFragment().apply {
            arguments = Bundle().apply {
                putString(ID, id)
                putBoolean(REQUESTING, requesting)
            }
        }

        /** The attendee with their location shown at once. */
        fun toMap(id: String?): AttendeeFragment = instance(id).apply { arguments?.putBoolean(TO_MAP, true) }
    }

    /**
     * Set only on the campus path of onViewCreated; the other path returns before setting it, so
     * nothing may touch it there.
     */
    private lateinit var vm: AttendeeVm

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.attendee_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val id = arguments?.getString(ID) ?: ""
        if (!GlobalHelper.meeting.isCampus()) {
            AttendeeProfileActivity.toAttendee(requireContext(), id, false, false)
            // Posted so the pop runs after onViewCreated has returned rather than in the middle of
            // it.
            view.post { pop() }
            return
        }
        vm = ViewModelProviders.of(this, AttendeeVm.factory(this)).get(AttendeeVm::class.java)
        val follow = view.findViewById<RoundRectBtn>(R.id.attendee_btn_follow)
        val connect = view.findViewById<RoundRectBtn>(R.id.attendee_btn_connect)
        val message = view.findViewById<RoundRectBtn>(R.id.attendee_btn_message)
        // The flag passed is true only when the meeting doesn't set showMessage and the fragment
        // wasn't made with requesting = true.
        message.gone(!(GlobalHelper.meeting?.showMessage == true || arguments?.getBoolean(REQUESTING) == true))
        showLoading()
        // doFinally closes the loading indicator on success and on error alike.
        vm.loadAttendee(id).doFinally { closeLoading() }.subscribe({ attendee ->
            view.findViewById<TextView>(R.id.attendee_name).text = attendee.name
            // Blank parts are dropped: title "Engineer" with company "" gives "Engineer", and with
            // both set it gives "Engineer, Lab".
            view.findViewById<TextView>(R.id.attendee_title).text =
                listOfNotNull(attendee.title, attendee.company).filter { it.isNotEmpty() }.joinToString(", ")
            vm.entity.get()?.let { UserInformationPatch().bind(view, it) }
            mapImpl.initFriends(this, attendee)
            if (arguments?.getBoolean(TO_MAP) == true) mapImpl.showLocationClick()
            showState(follow, connect)
        }, { it.printStackTrace() })
        vm.attendee.addOnPropertyChangedCallback(object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                // isAdded guards showState, whose getString calls need the fragment attached to a
                // context.
                if (isAdded) showState(follow, connect)
            }
        })
        follow.setOnClickListener { vm.updateFollow() }
        connect.setOnClickListener { vm.connect().subscribe({}, { it.printStackTrace() }) }
        message.setOnClickListener {
            vm.vmAttendee?.let { ChatActivity.toChat(requireContext(), it.id, it.id, it.name) }
        }
        view.findViewById<View>(R.id.attendee_btn_location).setOnClickListener { mapImpl.showLocationClick() }
    }

    private fun showState(follow: RoundRectBtn, connect: RoundRectBtn) {
        val attendee = vm.vmAttendee ?: return
        follow.name(getString(if (attendee.isFollow) R.string.attendee_unfollow else R.string.attendee_follow))
        // isConnect is checked first, so a connected attendee reads as disconnect even if
        // isConnectPending is also true.
        connect.name(getString(when {
            attendee.isConnect -> R.string.attendee_disconnect
            attendee.isConnectPending -> R.string.attendee_pending
            else -> R.string.attendee_connect
        }))
    }
}
