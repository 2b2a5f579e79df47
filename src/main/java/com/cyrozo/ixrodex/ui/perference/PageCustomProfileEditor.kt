package com.cyrozo.ixrodex.ui.perference

import cococ.widget.ui.CBaseFragment
import com.v6.ui.Setting.CustomProfileEditorActivity

/** The custom profile editor of the preferences: it opens CustomProfileEditorActivity in its place. */
class PageCustomProfileEditor : CBaseFragment() {
    override fun onSupportVisible() {
        super.onSupportVisible()
        val context = context ?: return
        pop()
        CustomProfileEditorActivity.toCustomProfileEditor(context)
    }
}
