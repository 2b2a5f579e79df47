package com.ixrodex.sso

import io.reactivex.Single

/** A single sign-on provider: the cached token and e-mail, and how to get a new token. */
interface ISSO {
    fun init()
    fun getCacheToken(): String?
    fun getCacheEmail(): String?
    fun acquireTokenSilentAsync(): Single<SSOUserEntity>
    fun acquireTokenPrompt(email: String): Single<SSOUserEntity>
}
