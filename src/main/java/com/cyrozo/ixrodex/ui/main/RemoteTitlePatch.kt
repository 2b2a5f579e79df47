package com.cyrozo.ixrodex.ui.main

/** The page title the server gives for a route path; null when it gives none (the page's own title stays). */
fun getRemoteTitle(key: String): String? = null
