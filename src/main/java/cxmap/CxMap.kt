package cxmap

import android.content.Context
import com.cyrozo.ixrodex.greendao.User

/** Keeps the indoor map's view of the user in step with the profile. */
interface CxMapImpl {
    /** After a profile save; [oldImage] is the avatar before it. */
    fun updateUser(user: User, context: Context, oldImage: String?)
}

/** No indoor map SDK runs in this build, so there is nothing to update. */
val mapImpl: CxMapImpl = object : CxMapImpl {
    override fun updateUser(user: User, context: Context, oldImage: String?) {}
}
