package com.v6.ui.mec

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyrozo.ixrodex.R
import com.v6.BaseActivity

/** The user's meetings, the first screen after log-in. */
class MecActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mec)
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MecActivity::class.java))
        }
    }
}
