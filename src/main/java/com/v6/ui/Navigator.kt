package com.v6.ui

/** Opens the app's screens; LoginActivity holds one. */
class Navigator
