/*
 * Fills a profile form from the shared signed-in user. LinkedIn data or the bio editor can then
 * overwrite parts of it, and Save posts the whole form as JSON with the user's token. The bio is
 * kept in a field rather than a view: the bio editor gets it as a property reference, LinkedIn
 * import replaces it, and save reads it. A successful save hands the returned user, converted, to
 * CXGlobalTools.setCurrentUser and pops the page. A failure shows a toast.
 */
package com.ixrodex.user.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import cococ.widget.net.RxHttp
import cococ.widget.net.RxHttpHelper
import com.cyrozo.ixrodex.http.RespHandler
import com.google.gson.Gson
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.toast
import com.infrastructure.common.ext.visible
import com.infrastructure.common.social.LinkedinCore
import com.ixrodex.AppConfig
import com.ixrodex.R
import com.ixrodex.user.source.entities.UserEntity
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.widget.AvatarView
import com.ixrodex.widget.bindAvatar
import com.uber.autodispose.AutoDispose
import com.v6.utils.CXGlobalTools
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import org.json.JSONObject

/** Edits the signed-in user's profile: names, title, company, phone, LinkedIn, bio, what others see. */
class SettingFragment : BasicFragment() {
    /**
     * The bio being edited. It starts as the user's bio or an empty string.
     */
    private var bio = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.setting_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no signed-in user the form stays empty, and no click handler or LinkedIn
        // subscription is set up.
        val user = GlobalHelper.user ?: return
        bio = user.bio.orEmpty()
        view.findViewById<AvatarView>(R.id.setting_avatar).bindAvatar(user)
        text(R.id.setting_first_name).setText(user.firstName)
        text(R.id.setting_last_name).setText(user.lastName)
        // A null title or company shows as an empty field, because TextView treats null text as
        // empty.
        text(R.id.setting_title).setText(user.title)
        text(R.id.setting_company).setText(user.company)
        text(R.id.setting_phone).setText(user.phoneNumber)
        text(R.id.setting_linkedin_url).setText(user.linkedInURL)
        switch(R.id.setting_allow_email).isChecked = user.allowEmail
        switch(R.id.setting_show_phone).isChecked = user.isPhoneShown
        switch(R.id.setting_show_linkedin).isChecked = user.isLinkedInShown

        view.findViewById<View>(R.id.setting_bio).onClick { EditBioFragment.start(this, ::bio) }
        // The row is hidden unless AppConfig.hasLinkedIn is set, but its click handler is attached
        // either way.
        view.findViewById<View>(R.id.setting_linkedin).visible(AppConfig.hasLinkedIn)
        view.findViewById<View>(R.id.setting_linkedin).onClick {
            startActivity(Intent(requireContext(), LinkedInActivity::class.java))
        }
        // Each LinkedIn sign-in while this fragment lives refills the form from the emitted
        // profile JSON; the subscription is bound to scopeOnDestory.
        LinkedinCore.onLoginSuccess.`as`(AutoDispose.autoDisposable(scopeOnDestory))
            .subscribe({ importLinkedIn(it) }, { it.printStackTrace() })
        // The user captured here supplies the token for saving, even if the shared user changes
        // later.
        view.findViewById<View>(R.id.setting_save).onClick { save(user) }
    }

    /** Fills the form from a LinkedIn profile; nothing is saved until Save. */
    private fun importLinkedIn(profileJson: String) {
        val vo = LinkedinCore(requireContext()).parserSbLinkedin(profileJson)
        text(R.id.setting_first_name).setText(vo.firstname)
        text(R.id.setting_last_name).setText(vo.lastname)
        // Only the first position in the map's iteration order is used. With no positions, title
        // and company keep what the form already had.
        vo.positions.values.firstOrNull()?.let {
            text(R.id.setting_title).setText(it.title)
            text(R.id.setting_company).setText(it.company.name)
        }
        text(R.id.setting_linkedin_url).setText(vo.publicProfileUrl)
        // An empty summary keeps the current bio instead of clearing it.
        if (vo.summary.isNotEmpty()) bio = vo.summary
    }

    private fun save(user: UserEntity) {
        // Every editable field is sent trimmed, changed or not, together with the three visibility
        // switches.
        val body = JSONObject()
            .put("firstName", text(R.id.setting_first_name).text.toString().trim())
            .put("lastName", text(R.id.setting_last_name).text.toString().trim())
            .put("title", text(R.id.setting_title).text.toString().trim())
            .put("company", text(R.id.setting_company).text.toString().trim())
            .put("phoneNumber", text(R.id.setting_phone).text.toString().trim())
            .put("linkedInURL", text(R.id.setting_linkedin_url).text.toString().trim())
            .put("bio", bio.trim())
            .put("allowEmail", switch(R.id.setting_allow_email).isChecked)
            .put("isPhoneShown", switch(R.id.setting_show_phone).isChecked)
            .put("isLinkedInShown", switch(R.id.setting_show_linkedin).isChecked)
        // The token goes as a query parameter and the form as a JSON body.
        val request = Request.Builder()
            .url(AppConfig.getUrlBuilder("/m/update-profile/").addQueryParameter("token", user.token).build())
            .post(RxHttpHelper.newJsonBody(body.toString()))
        showLoading()
        // The response is parsed on an io thread, and the parsed user gets the request's token.
        // doFinally closes the loading indicator on success, on failure and on disposal alike.
        RxHttp.getInstance().access(request)
            .map { Gson().fromJson(RespHandler(it).body, UserEntity::class.java).apply { token = user.token } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { closeLoading() }
            .`as`(AutoDispose.autoDisposable(scopeOnDestory))
            .subscribe({
                CXGlobalTools.setCurrentUser(CXGlobalTools.userConvert(it))
                pop()
            }, {
                // No toast appears once the fragment has no context. An error with no message gets
                // the fixed text.
                context?.toast(it.message ?: "The profile could not be saved.")
            })
    }

    /**
     * Both lookups use requireView, so they throw if called while the fragment has no view.
     */
    private fun text(id: Int): EditText = requireView().findViewById(id)

    private fun switch(id: Int): CompoundButton = requireView().findViewById(id)
}
