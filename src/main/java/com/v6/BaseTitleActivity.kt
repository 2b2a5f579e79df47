package com.v6

import android.os.Bundle
import me.yokeyword.fragmentation.ISupportFragment

/**
 * A screen of title-bearing pages (BaseFragment): the top page's title is the screen's title.
 */
open class BaseTitleActivity : BaseActivity() {

    /** Pushes the next page; [args], when given, become its arguments. */
    fun toNext(fragment: BaseFragment<*>, args: Bundle?) {
        if (args != null) fragment.arguments = args
        start(fragment)
    }

    override fun start(fragment: ISupportFragment) {
        super.start(fragment)
        (fragment as? BaseFragment<*>)?.title?.let { title = it }
    }
}
