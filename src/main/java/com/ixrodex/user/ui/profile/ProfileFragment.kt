/*
 * Shows a user's profile card. It fills the name, job, contact, location, bio and
 * organizational-structure views from a UserEntity and wires the edit, region, email, phone and
 * LinkedIn actions. When a meeting is present, onViewCreated first refetches the profile through
 * UserApi off the main thread, stores it in GlobalHelper.user and renders it on the main thread.
 * Otherwise it renders the cached user at once. A user-updated listener re-renders on every later
 * change, so afterLoading and setUserInfo can run many times against the same view.
 */
package com.ixrodex.user.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixrodex.AppConfig
import com.ixrodex.R
import com.ixrodex.attendees.ui.organizational_structure.OrgStructurePatch
import com.ixrodex.main.source.meetings.entities.Meeting
import com.ixrodex.pack.CampusActivity
import com.ixrodex.user.source.entities.UserEntity
import com.ixrodex.user.source.remote.UserApi
import com.ixrodex.user.ui.setting.SettingFragment
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.io2main
import com.ixrodex.utils.subscribePlus
import com.ixrodex.utils.ext.setTextOrGone
import com.ixrodex.utils.ext.visible
import com.ixrodex.widget.bindAvatar
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.autoTextSize
import com.infrastructure.common.ext.dial
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.sendMail
import com.infrastructure.common.ext.visible
import com.infrastructure.common.social.LinkedinCore
import com.infrastructure.widget.dsl.dimen
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.user_profile_fragment.view.*

class ProfileFragment(val meeting: Meeting? = GlobalHelper.meeting) : BasicFragment() {

    companion object {
        /**
         * Run by the region-preference button with the hosting activity. It defaults to a no-op,
         * so that button does nothing until this var is assigned.
         */
        var toSelRegion: (BasicActivity) -> Unit = { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.user_profile_fragment, container, false)
    }


    // Built on first use, which is the LinkedIn login-success callback, so requireContext runs
    // only while the fragment is attached.
    private val linkSdk by lazy {
        LinkedinCore(requireContext())
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside CampusActivity the fragment's own title bar is hidden.
        if (getBasicActivity() is CampusActivity) {
            val title = requireView().title_bar
            title.gone()
        }

        // The non-null assertion throws if GlobalHelper holds no user, so a user must be set
        // before this fragment's view is created.
        val user = GlobalHelper.user!!
        // A non-null meeting triggers a fresh profile fetch with a loading indicator. The cached
        // user is shown only after the request succeeds.
        if (meeting != null) {
            UserApi()
                .profile(user)
                .compose(io2main())
                .doOnSuccess {
                    // The cache is written before subscribePlus runs, so the success handler reads
                    // the user back from GlobalHelper instead of using the emitted value.
                    GlobalHelper.user = it
                }
                .doOnSubscribe {
                    showLoading()
                }
                .doFinally {
                    closeLoading()
                }
                .`as`(
                    AutoDispose.autoDisposable(
                        scopeOnDestory
                    )
                )
                .subscribePlus {
                    afterLoading(GlobalHelper.user!!, view)
                }
        } else {
            afterLoading(user, view)
        }

        // Registered with this fragment as owner. Each update with a non-null new entity re-runs
        // the full render on the same view; a null entity leaves the screen unchanged.
        GlobalHelper.addOnUserUpdatedListener(object : GlobalHelper.OnUserUpdatedListener {
            override fun onUserUpdated(old: UserEntity?, entity: UserEntity?) {
                entity ?: return
                afterLoading(entity, view)
            }

        }, this)
    }


    // Renders one user. It binds the avatar and text fields, the org structure and the button
    // layout, then re-attaches the click handlers. Repeated calls replace those handlers, so it
    // can run on every user update.
    private fun afterLoading(user: UserEntity, view: View) {
        val avatar = requireView().user_avatar
        avatar.bindAvatar(user)
        setUserInfo(user)

        setOrgStructure(user, view)
        // No meeting shows the single edit button. With a meeting, the two-button row and the
        // region-preference button are shown instead.
        if (this.meeting == null) {
            requireView().edt_one_btn_style.visible()
            requireView().edt_two_btn_style.gone()
            requireView().btn_edit_preference_2.gone()
        } else {
            requireView().edt_one_btn_style.gone()
            requireView().edt_two_btn_style.visible()
            requireView().btn_edit_preference_2.visible()
        }
        val btn_edit_preference_1 = requireView().btn_edit_preference_1
        // This checks GlobalHelper.meeting, not the constructor's meeting, and hides the button
        // whenever that id is null or empty.
        btn_edit_preference_1.gone(GlobalHelper.meeting?.id.isNullOrEmpty())
        val btn_edit_profile_1 = requireView().btn_edit_profile_1
        btn_edit_profile_1.autoTextSize(btn_edit_profile_1.dimen(R.dimen.sp_11))
        btn_edit_profile_1.onClick {
            start(SettingFragment())
        }
        val btn_edit_profile_2 = requireView().btn_edit_profile_2
        btn_edit_profile_2.autoTextSize(btn_edit_profile_2.dimen(R.dimen.sp_11))
        btn_edit_profile_2.onClick {
            start(SettingFragment())
        }

        requireView().btn_edit_preference_2.onClick {
            toSelRegion(getBasicActivity())
        }
    }

    // Fills each row from the entity. A row and its label are hidden together when the value is
    // empty or the user's matching visibility flag is off.
    private fun setUserInfo(entity: UserEntity) {
        requireView().username.text = "${entity.firstName} ${entity.lastName}"
        requireView().user_title.text = entity.title
        requireView().user_company.text = entity.company
        requireView().user_email_tips.gone(entity.useremail.isEmpty() || !entity.allowEmail)
        // Email needs both a non-empty address and allowEmail, matching the label's condition on
        // the line above.
        requireView().user_email.setTextOrGone(entity.useremail, entity.allowEmail)
        requireView().user_phone_tips.gone(entity.phoneNumber.isEmpty() || !entity.isPhoneShown)
        requireView().user_phone.gone(entity.phoneNumber.isEmpty() || !entity.isPhoneShown)
        // The number is set even when the row is hidden, so the dial handler below always has it.
        requireView().user_phone.text = entity.phoneNumber
        requireView().user_location_tips.gone(entity.location.isEmpty())
        requireView().user_location.setTextOrGone(entity.location)
        // building and cubical may be null, hence isNullOrEmpty. location is checked with isEmpty.
        requireView().user_building_tips.gone(entity.building.isNullOrEmpty())
        requireView().user_building.setTextOrGone(entity.building)
        requireView().user_desk_tips.gone(entity.cubical.isNullOrEmpty())
        requireView().user_desk.setTextOrGone(entity.cubical)
        requireView().user_bio.setTextOrGone(entity.bio)

        requireView().user_email.onClick {
            context?.sendMail(entity.useremail, "", "")
        }
        requireView().user_phone.onClick {
            context?.dial(entity.phoneNumber)
        }
        // Icon and button appear only when all three hold: isLinkedInShown, a non-empty URL and
        // AppConfig.hasLinkedIn.
        requireView().user_icon_linkedin.visible(entity.isLinkedInShown && entity.linkedInURL.isNotEmpty() && AppConfig.hasLinkedIn)
        requireView().btn_linkedin.visible(entity.isLinkedInShown && entity.linkedInURL.isNotEmpty() && AppConfig.hasLinkedIn)
        requireView().btn_linkedin.onClick {
            // Only open the profile when a URL is set
            if (entity.linkedInURL.isNotEmpty()) {
                openProfileInLinkedinApp(entity.linkedInURL)
            }
        }


        // Each call adds one more subscription to the shared login-success stream. These are
        // disposed when the fragment is destroyed. Results go to linkSdk, and errors are only
        // printed.
        LinkedinCore.onLoginSuccess.`as`(
            AutoDispose.autoDisposable(
                scopeOnDestory
            )
        ).subscribe(
            {
                linkSdk.parserSbLinkedin(it)
            },
            {
                it.printStackTrace()
            }
        )
    }

    // The URL is used as given. FLAG_ACTIVITY_NEW_TASK is set only on the app-targeted intent; the
    // browser fallback starts without it.
    private fun openProfileInLinkedinApp(profileUrl: String) {
        try {
            // Try to open in LinkedIn app
            val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(profileUrl))
            appIntent.setPackage("com.linkedin.android")
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(appIntent)
        } catch (e: Exception) {
            // If LinkedIn app not installed, open in browser
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(profileUrl))
            startActivity(webIntent)
        }
    }

    // OrgStructurePatch decides whether the container shows. The separator line copies the
    // container's visibility, so it must be set after bind.
    private fun setOrgStructure(user: UserEntity, view: View) {
        OrgStructurePatch(this, user).bind(view.user_organizational_structure_container)
        view.user_organizational_structure_line.visible(view.user_organizational_structure_container.visibility == View.VISIBLE)
    }

}
