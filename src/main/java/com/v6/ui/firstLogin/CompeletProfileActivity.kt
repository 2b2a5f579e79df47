/*
 * Hosts the profile setup by loading ProfilePageStep1 into the container and mirroring the
 * activity's title into the layout's TitleBar.
 */
package com.v6.ui.firstLogin

import android.os.Bundle
import com.cyrozo.ixrodex.R
import com.infrastructure.widget.title.TitleBar
import com.v6.BaseTitleActivity

/** Completing the profile at the first log-in: ProfilePageStep1, then ProfilePageStep2. */
class CompeletProfileActivity : BaseTitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compelet_profile)
        val first = ProfilePageStep1()
        loadRootFragment(R.id.compelet_profile_container, first)
        // Setting title calls onTitleChanged, which copies it into the TitleBar. A null title
        // shows as empty.
        title = first.title
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        findViewById<TitleBar>(R.id.compelet_profile_title)?.setMMainTitle(title?.toString().orEmpty())
    }
}
