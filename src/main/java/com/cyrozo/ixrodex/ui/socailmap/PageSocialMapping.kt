package com.cyrozo.ixrodex.ui.socailmap

import cococ.widget.ui.CBaseFragment

/** The social mapping page; this build turns the feature off (FeartureManager.isUseSocialMapping). */
class PageSocialMapping : CBaseFragment() {
    override fun getTitle(): String = "Social Mapping"
}
