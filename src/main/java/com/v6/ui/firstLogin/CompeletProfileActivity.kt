package com.v6.ui.firstLogin

import android.os.Bundle
import com.cyrozo.ixrodex.R
import com.v6.BaseTitleActivity

/** Completing the profile at the first log-in. */
class CompeletProfileActivity : BaseTitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compelet_profile)
    }
}
