package cxmap

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.v6.data.response.AttendeeVo

/**
 * The map. A plain stand-in for the indoor map and its location sharing (whose SDK is not public):
 * it remembers the attendee a page shows and tells where they are in a dialog.
 */
interface ICxMap {
    fun initFriends(fragment: Fragment, attendee: AttendeeVo)
    fun showLocationClick()
}

val mapImpl: ICxMap = object : ICxMap {
    private var fragment: Fragment? = null
    private var attendee: AttendeeVo? = null

    override fun initFriends(fragment: Fragment, attendee: AttendeeVo) {
        this.fragment = fragment
        this.attendee = attendee
    }

    override fun showLocationClick() {
        val context = fragment?.context ?: return
        val who = attendee ?: return
        AlertDialog.Builder(context)
            .setTitle(who.name)
            .setMessage(listOf(who.location, who.building).filter { !it.isNullOrEmpty() }.joinToString(", ")
                .ifEmpty { "No location shared." })
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
