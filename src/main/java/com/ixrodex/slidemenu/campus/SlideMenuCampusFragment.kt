package com.ixrodex.slidemenu.campus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixrodex.AppConfig
import com.ixrodex.CxMetrics
import com.ixrodex.R
import com.ixrodex.databinding.SlideMenuCampusFooterBinding
import com.ixrodex.databinding.SlideMenuCampusHeaderBinding
import com.ixrodex.main.source.meetings.entities.HomeIcons
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.slidemenu.SlideMenuFragment
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.widget.AvatarView
import com.ixrodex.widget.bindAvatar
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.getVersionName
import com.infrastructure.common.ext.openBrowser
import com.infrastructure.widget.dsl.onClick

/**
 * - 基础抽屉菜单 
 */
class SlideMenuCampusFragment: SlideMenuFragment() {

    override fun onCreateHeader(inflater: LayoutInflater, parent: ViewGroup): View {
        val headerBinding = SlideMenuCampusHeaderBinding.inflate(inflater, parent, false)
        // With no signed-in user the avatar keeps its layout default, and the binding's user below
        // is set to null.
        GlobalHelper.user?.let { user ->
            val avatar = headerBinding.root.findViewById<AvatarView>(R.id.slide_menu_avatar)
            avatar.bindAvatar(user.firstName, user.lastName, AppConfig.getImageUrl(user.image))
        }
        headerBinding.slideMenuHeaderLayout.setOnClickListener {
            // The cast throws unless the host is a BasicActivity. The route pushes the profile
            // onto the host's pages when it has some, or else opens it in a screen of its own.
            SimpleRouter.P_USER_PROFILE.start(lifecycleActivity  as BasicActivity)
        }
        headerBinding.user = GlobalHelper.user

        return headerBinding.root
    }

    override fun onCreateFooter(inflater: LayoutInflater, parent: ViewGroup): View {
        val footerBinding = SlideMenuCampusFooterBinding.inflate(inflater, parent, false)

        // The version is left empty when the fragment is detached.
        footerBinding.slideMenuFooterVersion.text = context?.getVersionName() ?: ""
        GlobalHelper.config?.let { config ->
            footerBinding.slideMenuFooterCopyright.run {
                text = config.terms.copyright.text
                onClick {
                    // An empty link makes the tap do nothing.
                    config.terms.copyright.link
                        .takeIf { it.isNotEmpty() }
                        ?.let { basicActivity.openBrowser(it) }
                }
            }
            footerBinding.slideMenuFooterTerms.run {
                onClick {
                    // The tracking call runs on every terms tap, before the empty-link check.
                    CxMetrics.tracking(66)
                    config.terms.link
                        .takeIf { it.isNotEmpty() }
                        ?.let { basicActivity.openBrowser(it) }
                }
            }
        }

        return footerBinding.root
    }

    companion object {

        private const val PARAMS_ENTITIES = "PARAMS_ENTITIES"

        /**
         * The list goes into the arguments as Parcelables.
         */
        fun instance(entity: ArrayList<HomeIcons>): SlideMenuCampusFragment {
            val fragment = SlideMenuCampusFragment()
            val bundle = android.os.Bundle().apply {
                putParcelableArrayList(PARAMS_ENTITIES, entity)
            }
            fragment.arguments = bundle
            return fragment
        }

    }

}
