package com.v6.utils

import android.content.Context
import cococ.widget.app.SpUtil
import com.cyrozo.ixrodex.OldIxroDex
import com.cyrozo.ixrodex.greendao.User
import com.google.gson.Gson
import com.ixrodex.AppConfig
import com.ixrodex.main.source.config.entities.Config
import com.ixrodex.main.source.meetings.entities.Meeting
import com.ixrodex.user.source.entities.UserEntity
import com.ixrodex.utils.GlobalHelper

/**
 * The stored user (the app's User) and config, kept in step with GlobalHelper's UserEntity.
 */
object CXGlobalTools {
    private const val KEY_USER = "current_user"
    private const val KEY_CONFIG = "config"
    private const val KEY_TERM_VERSION = "local_term_version"
    private val gson = Gson()

    var localTermVersion: Float
        get() = SpUtil.getInstance().SP().getFloat(KEY_TERM_VERSION, 0f)
        set(value) = SpUtil.getInstance().save(KEY_TERM_VERSION, value)

    fun getConfig(): Config = GlobalHelper.config ?: Config()

    /** The open meeting, or an empty one. */
    fun getCurrentMeeting(): Meeting = GlobalHelper.meeting ?: Meeting()

    /** Keeps [config] for this run and the next ones. */
    fun saveConfig(config: Config) {
        GlobalHelper.config = config
        SpUtil.getInstance().save(KEY_CONFIG, gson.toJson(config))
    }

    fun getCurrentUser(): User? = OldIxroDex.getApplication().currentUser

    /** Stores [user] as the signed-in user, here and in GlobalHelper. */
    fun setCurrentUser(user: User) {
        OldIxroDex.getApplication().currentUser = user
        SpUtil.getInstance().save(KEY_USER, gson.toJson(user))
        GlobalHelper.user = userEntityConvert(user)
    }

    fun userConvert(entity: UserEntity): User = gson.fromJson(gson.toJson(entity), User::class.java)

    fun userEntityConvert(user: User): UserEntity = gson.fromJson(gson.toJson(user), UserEntity::class.java)

    /** Whether the company's own accounts sign in through SSO. */
    fun useSSO(): Boolean = AppConfig.INTERNAL_MAIL.isNotEmpty()

    fun isSSoLogin(): Boolean = getCurrentUser()?.ssoAccount == true

    /** Forgets the signed-in user and the open meeting. */
    fun doLogout(context: Context) {
        OldIxroDex.getApplication().currentUser = null
        SpUtil.getInstance().save(KEY_USER, null)
        GlobalHelper.user = null
        GlobalHelper.meeting = null
    }

    /** Brings back what an earlier run stored: the user and config, and no open meeting. */
    fun restore() {
        val sp = SpUtil.getInstance().SP()
        GlobalHelper.config = sp.getString(KEY_CONFIG, null)?.let { gson.fromJson(it, Config::class.java) }
        val user = sp.getString(KEY_USER, null)?.let { gson.fromJson(it, User::class.java) }
        OldIxroDex.getApplication().currentUser = user
        GlobalHelper.user = user?.let { userEntityConvert(it) }
        GlobalHelper.meeting = null
    }
}
