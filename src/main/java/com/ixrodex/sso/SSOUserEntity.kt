package com.ixrodex.sso

/** What a sign-on hands back: the account's e-mail and token. */
class SSOUserEntity(val email: String = "", val token: String = "")
