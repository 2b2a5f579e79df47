package com.ixrodex.pack

import com.infrastructure.common.base.BasicActivity

/** The screen of a campus meeting. */
class CampusActivity : BasicActivity()
