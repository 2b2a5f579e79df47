package cxmap

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.arubanetworks.meridian.locationsharing.Friend
import com.cyrozo.ixrodex.greendao.User
import com.infrastructure.common.base.BasicActivity
import com.ixrodex.map.CXMap
import com.ixrodex.map.MeridianHelper
import com.ixrodex.utils.ext.permissions
import com.v6.data.response.AttendeeVo

/**
 * The map. A plain stand-in for the indoor map and its location sharing (whose SDK is not public):
 * it remembers the attendee a page shows; one who shares their location with the user (a Meridian
 * friend) is shown on the map, anyone else's location is told in a dialog; a profile change has no
 * map to update.
 */
interface ICxMap {
    fun initFriends(fragment: Fragment, attendee: AttendeeVo)
    fun showLocationClick()
    /** After a profile save; [oldImage] is the avatar before it. */
    fun updateUser(user: User, context: Context, oldImage: String?)
}

val mapImpl: ICxMap = object : ICxMap {
    private var fragment: Fragment? = null
    private var attendee: AttendeeVo? = null
    private var friend: Friend? = null

    private fun findFriend(friends: List<Friend>) {
        friend = friends.firstOrNull { it.key == attendee?.id }
    }

    override fun initFriends(fragment: Fragment, attendee: AttendeeVo) {
        this.fragment = fragment
        this.attendee = attendee
        friend = null
        MeridianHelper.getFriends(refresh = true).subscribe({ findFriend(it) }, { it.printStackTrace() })
        MeridianHelper.onFriendsUpdate({ findFriend(it) })
    }

    override fun showLocationClick() {
        val activity = fragment?.activity as? BasicActivity ?: return
        val who = attendee ?: return
        activity.permissions { show(activity, who) }
    }

    private fun show(activity: BasicActivity, who: AttendeeVo) {
        val shared = friend?.location
        if (shared != null) return CXMap.map().toRoom(activity, shared, false)
        AlertDialog.Builder(activity)
            .setTitle(who.name)
            .setMessage(listOf(who.location, who.building).filter { !it.isNullOrEmpty() }.joinToString(", ")
                .ifEmpty { "No location shared." })
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun updateUser(user: User, context: Context, oldImage: String?) {}
}
