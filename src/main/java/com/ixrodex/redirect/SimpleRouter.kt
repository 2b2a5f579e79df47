package com.ixrodex.redirect

import com.ixrodex.basic.BusinessApp

val ctx = BusinessApp.instance()
