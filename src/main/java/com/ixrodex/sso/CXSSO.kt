/*
 * Supplies SSO data from the locally cached user. Token and email come from GlobalHelper's user,
 * silent acquisition always errors, and prompted login runs through SSOActivity.
 */
package com.ixrodex.sso

import com.cyrozo.ixrodex.ui.login.SSOActivity
import com.ixrodex.utils.GlobalHelper

import io.reactivex.Single

/**
 * CX SSO相关接口实现，登录信息取自本地缓存的用户
 */
object CXSSO : ISSO {
    override fun init() {
    }

    override fun getCacheToken(): String? {
        return GlobalHelper.getUser()?.token
    }

    override fun getCacheEmail(): String? {
        return GlobalHelper.getUser()?.useremail
    }

    override fun acquireTokenSilentAsync(): Single<SSOUserEntity> {
        return Single.error(RuntimeException("Thecxapp SSO doesn't support silent sync token."))
    }

    override fun acquireTokenPrompt(email: String): Single<SSOUserEntity> {
        SSOActivity.start(email)
        // Takes only the first result emitted; if the stream completes without one, the Single
        // fails.
        return SSOActivity.listenerSSOResult().firstOrError()
                .flatMap {
                    Single.just(it.value)
                }
    }
}
