package com.ixrodex.api.exception

/** The server refused the user's token ([code] is the answer's code). */
class UnauthorizedException(val code: Int) : Exception("Unauthorized $code")
