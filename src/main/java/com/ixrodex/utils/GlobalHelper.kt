package com.ixrodex.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixrodex.main.source.config.entities.Config
import com.ixrodex.main.source.meetings.entities.Meeting
import com.ixrodex.user.source.entities.UserEntity

/**
 * What the whole app shares while it runs: the signed-in user, the open meeting and the server's
 * config. Kotlin reads them as properties or as getX()/setX(); Java as getX()/setX().
 */
object GlobalHelper {
    private val listeners = ArrayList<OnUserUpdatedListener>()

    var user: UserEntity? = null
        @JvmName("userValue") get
        @JvmName("userValue") set(value) {
            val old = field
            field = value
            ArrayList(listeners).forEach { it.onUserUpdated(old, value) }
        }

    var meeting: Meeting? = null
        @JvmName("meetingValue") get

    var config: Config? = null
        @JvmName("configValue") get

    fun getUser(): UserEntity? = user

    fun setUser(entity: UserEntity?) {
        user = entity
    }

    fun getMeeting(): Meeting? = meeting

    fun getConfig(): Config? = config

    /** [listener] hears of each change of the user until [owner] is destroyed. */
    fun addOnUserUpdatedListener(listener: OnUserUpdatedListener, owner: LifecycleOwner) {
        listeners.add(listener)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners.remove(listener)
        })
    }

    interface OnUserUpdatedListener {
        fun onUserUpdated(old: UserEntity?, entity: UserEntity?)
    }
}
