/*
 * Runs a two-step login screen. step1 builds the email form with its consent and terms controls.
 * checkEmail either hands the address to SSO or asks the server through doRemoteCheckEmail, which
 * opens the password form in step2 on success. doRemoteCheckPwd logs in, and onLoginSucceed stores
 * the user and calls step3, which ends in loginNext choosing the next screen. SSO results return
 * through onActivityResult and the oktaSSO success callback. mUserEmail, forgotPasswordLink,
 * item2IsCheck and isOnStep2 carry state between the steps, and checkEmail needs step1 to have
 * assigned emailInput and mCheckBox first.
 */
package com.cyrozo.ixrodex.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.BounceInterpolator
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cococ.widget.app.SpUtil
import cococ.widget.ui.animation.Rotate3dAnimation
import cococ.widget.utils.Validator
import com.ixrodex.browser.BrowserActivity
import com.ixrodex.main.source.config.entities.Config
import com.ixrodex.user.source.entities.UserEntity
import com.ixrodex.user.source.remote.UserApi
import com.ixrodex.utils.GlobalHelper
import com.google.android.gms.iid.InstanceID
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.subscribePlus
import com.infrastructure.common.ext.visible
import com.tool.WebActivity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.v6.BaseActivity
import com.v6.IxroDex
import com.v6.ui.Navigator
import com.v6.ui.firstLogin.CompeletProfileActivity
import com.v6.ui.mec.MecActivity
import com.v6.utils.CXGlobalTools
import com.v6.utils.extFun.getString
import com.v6.utils.extFun.onOK
import com.v6.utils.extFun.openBrowser
import com.v6.widget.cxButton.RoundRectBtn
import com.cyrozo.ixrodex.Metric
import com.cyrozo.ixrodex.OldIxroDex
import com.cyrozo.ixrodex.R
import com.cyrozo.ixrodex.greendao.User
import com.cyrozo.ixrodex.ui.ViewGod
import com.cyrozo.ixrodex.utils.AppUtil
import com.cyrozo.ixrodex.utils.StringUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginActivity : BaseActivity() {

    /**
     * Being a getter, every read builds a new animation, so each step2 starts a fresh bounce
     * lasting 1.5 s, and fillAfter keeps the body at its end angle.
     */
    private val rotate3dAnimation
        get() = Rotate3dAnimation(90f, 0f, 0f, 0f, 0f, 0f).apply {
            duration = 1500L
            fillAfter = true
            interpolator = BounceInterpolator()
        }

    /**
     * True only while the password form is shown, which lets onBackPressedSupport return to the
     * email form instead of closing.
     */
    private var isOnStep2 = false

    private lateinit var mBodyView: FrameLayout
    private lateinit var mCheckBox: CheckBox
    /**
     * Trimmed address set by checkEmail, then reused by SSO, the forgot-password screen, the login
     * call (which dereferences it with !!) and onLoginSucceed.
     */
    private var mUserEmail: String? = null

    /**
     * Filled from the email-check response and cleared on every checkEmail, so a link returned for
     * an earlier address never reaches step2.
     */
    private var forgotPasswordLink = ""

    /**
     * Read once when the activity is built, with a default Config when none is stored; the support
     * link handler below writes default values into it.
     */
    val configRes = GlobalHelper.getConfig() ?: Config()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)


        // Registered before loadUserInfo can run, so a success coming from that call already
        // reaches step3.
        oktaSSO.setOnLoginSucceed { step3() }

        intent?.let {
            // A launch carrying "okto" = "succeed" resumes a pending SSO by loading the user
            // instead of waiting for input.
            if (it.getStringExtra("okto") == "succeed") {
                oktaSSO.loadUserInfo()
            }
        }

        mBodyView = findViewById(R.id.login_body)

        Metric.init().viewPage(Metric.P_LOGIN).commit()

        // Deletes the device push token each time this screen is created.
        unRegisterGCMPush()

    }


    /**
     * The email form is built only after the enter transition ends, so emailInput and mCheckBox
     * are unassigned until then.
     */
    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        step1()

    }

    private fun step1() {
        isOnStep2 = false
        // The consent box is built afresh, unticked.
        item2IsCheck = false
        // Clears whatever is in the body, so this works both on first entry and when coming back
        // from the password form.
        mBodyView.removeAllViews()
        emailInput = ViewGod(this).loginInput
        emailInput.apply {

            message(R.string.login_email_input_tips)
            body.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    emailInput.body.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
            mBodyView.addView(body)
            oktaSSO.initEditText(editText)
            // The optional consent row stays hidden unless the config has a non-empty
            // privacyStatement; its checkbox state goes to item2IsCheck, which step3 sends to
            // updateMarketingEmail.
            val item2: View? = body.findViewById(R.id.item_2)

            val terms = CXGlobalTools.getConfig().privacyStatement

            if (item2 != null) {
                if (terms.isNotEmpty()) {
                    item2.findViewById<TextView>(R.id.item2_description).run {
                        text = Html.fromHtml(terms)
                        movementMethod = LinkMovementMethod.getInstance()
                    }
                    item2.visible()

                    item2.findViewById<CheckBox>(R.id.item2_check).setOnCheckedChangeListener { _, isChecked ->
                        item2IsCheck = isChecked
                    }
                }
            }

            btn_submit.setOnClickListener {
                checkEmail()
            }
            // The terms box only gates checkEmail when appTermsOfUseLink is non-empty.
            mCheckBox = mBodyView.findViewById(R.id.login_term_check)
            val agreement = configRes.terms.appLoginAgreementContent
            // With no agreement text, the static link row opens the terms in WebActivity;
            // otherwise that row is hidden and the placeholders inside the agreement text become
            // clickable spans.
            if (agreement.isNullOrEmpty()) {
                findViewById<View>(R.id.login_term_link).setOnClickListener {
                    WebActivity.go(
                        this@LoginActivity,
                        configRes.terms.appTermsOfUseLink,
                        getString(R.string.terms_of_use)
                    )
                }
                findViewById<TextView>(R.id.login_term_link).text =
                    StringUtils.matchUrl(this@LoginActivity, findViewById<TextView>(R.id.login_term_link).text.toString())
            } else {
                findViewById<View>(R.id.login_term_link).gone()
                val text = findViewById<TextView>(R.id.term_of_use_description)
                val builder = SpannableStringBuilder(agreement)

                // 20 is the length of "{{appPrivacyPolicy}}". For example, "Read
                // {{appPrivacyPolicy}}." finds index 5, the token becomes "Privacy Policy" (14
                // chars), and the span covers 5..19. Only the first occurrence is replaced.
                builder.indexOf("{{appPrivacyPolicy}}").takeIf { index -> index != -1 }?.also { index ->

                    val mt = configRes.terms.appPrivacyPolicy ?: "Privacy Policy"
                    builder.replace(index, index + 20, mt)
                    val end = index + mt.length
                    builder.setSpan(object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = resources.getColor(R.color.main_link_blue)
                            ds.typeface = Typeface.DEFAULT_BOLD
                            ds.isUnderlineText = false
                        }

                        override fun onClick(widget: View) {
                            val url = configRes.terms.appPrivacyPolicyLink
                            if (url.isNullOrEmpty()) return
                            openBrowser(url)
                        }

                    }, index, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }


                // This search runs on the builder after the privacy token was replaced, so its
                // index already accounts for that change; 17 is the length of "{{appTermsOfUse}}".
                builder.indexOf("{{appTermsOfUse}}").takeIf { index -> index != -1 }?.also { index ->
                    val mt = configRes.terms.appTermsOfUseName ?: "Terms Of Use"
                    builder.replace(index, index + 17, mt)
                    val end = index + mt.length
                    builder.setSpan(object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = resources.getColor(R.color.main_link_blue)
                            ds.typeface = Typeface.DEFAULT_BOLD
                            ds.isUnderlineText = false
                        }

                        override fun onClick(widget: View) {
                            val url = configRes.terms.appTermsOfUseLink
                            if (url.isNullOrEmpty()) return
                            openBrowser(url)
                        }

                    }, index, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }

                // The ClickableSpan onClick handlers fire only with LinkMovementMethod set on the
                // view.
                text.movementMethod = LinkMovementMethod.getInstance()
                text.text = builder
            }
            // Missing support values are filled with fixed defaults written into configRes itself,
            // so they stay set for later clicks; a valid support URL with links enabled opens the
            // browser, otherwise a support email is composed.
            link.setOnClickListener {
                if (TextUtils.isEmpty(configRes.support.mailto)) configRes.support.mailto = "support@vendor.example"

                if (TextUtils.isEmpty(configRes.support.subject)) configRes.support.subject = "Customer Support"

                if (configRes.isOpenLink() && AppUtil.isUrl(configRes.support.url)) {
                    onContactSupport(this@LoginActivity)
                } else {
                    Metric.init().clickAction(Metric.C_CONTACT_SUPPORT, "").commit()
                    AppUtil.sendEmail(
                        this@LoginActivity, configRes.support.mailto, configRes.support.subject, ""
                    )
                }

            }

            intent.apply {

                // The extra is read once per activity instance and then cleared in the intent, so
                // rebuilding step1 after a back press or a recreation does not start SSO again.
                if (isAuto2SSO == null) {
                    isAuto2SSO = getBooleanExtra("TO_SSO", false)
                    intent.putExtra("TO_SSO", false)
                }

                // This path uses the address from the "SSO_EMAIL" extra rather than mUserEmail,
                // which is still unset at this point.
                if (isAuto2SSO == true) {
                    if ("adobe" == "palo") {
                        oktaSSO.doSso()
                    } else
                        toCXSSO(getStringExtra("SSO_EMAIL"))
                    isAuto2SSO = false
                }
            }
        }
    }

    private lateinit var emailInput: ViewGod.LoginInput

    var isAuto2SSO: Boolean? = null

    private var item2IsCheck = false
    /**
     * Replaces the email form with a new password form and rotates the body in.
     */
    private fun step2() {
        isOnStep2 = true

        mBodyView.removeAllViews()

        val pwdInput = ViewGod(this).loginInput

        pwdInput.apply {
            btn_submit.setOnClickListener { checkPwd(this) }

            editText.hint = "Password"
            editText.transformationMethod = PasswordTransformationMethod.getInstance()

            // A server-supplied link goes to setLinkAction; without one, the link opens
            // ForgotPwdActivity prefilled with mUserEmail.
            if (!TextUtils.isEmpty(forgotPasswordLink)) {
                setLinkAction("Forgot your password?", forgotPasswordLink)
            } else {
                setLinkAction("Forgot your password?", "a link")
                link.setOnClickListener {
                    val intent = Intent(this@LoginActivity, ForgotPwdActivity::class.java)
                    intent.putExtra("email", mUserEmail)
                    startActivity(intent)
                }
            }

            message(R.string.login_pwd_input_tips)
        }


        mBodyView.apply {
            addView(pwdInput.body)

            // Hides the terms row on the password step.
            findViewById<View>(R.id.term_of_use).visibility = View.GONE

            startAnimation(rotate3dAnimation)
        }

        pwdInput.btn_submit.apply {
            // RoundRectBtn is tested before TextView, so its own name() is used whenever it
            // matches.
            when (this@apply) {
                is RoundRectBtn -> {
                    name("Login")
                }
                is TextView -> {
                    text = "Login"
                }
            }
        }

    }

    /**
     * Shared end of password login and the oktaSSO callback; a non-numeric terms version throws in
     * toFloat, is caught, and leaves localTermVersion unchanged.
     */
    fun step3() {
        try {
            CXGlobalTools.localTermVersion = CXGlobalTools.getConfig().terms.appTermsOfUseLinkVer.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        SpUtil.getInstance().save("email", IxroDex.get(this).currentUser.useremail)

        // The consent update's result is ignored, and loginNext runs right away without waiting
        // for it.
        addDisposable(userApi.updateMarketingEmail(item2IsCheck).subscribePlus { })
        loginNext()

    }

    /**
     * Used after an SSO result: the cached user is refreshed from the server, and both success and
     * failure end in loginNext, so a failed profile call does not block login.
     */
    private fun loadProfileAnd2Next() {
        val cache = CXGlobalTools.getCurrentUser()

        if (cache != null) {
            val userEntity: UserEntity = CXGlobalTools.userEntityConvert(cache)
            GlobalHelper.setUser(userEntity)

            userApi.profile(userEntity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading(false) }.doFinally { closeLoading() }
                .`as`(AutoDispose.autoDisposable<UserEntity>(AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe({ user ->
                    GlobalHelper.setUser(user)

                    val userNew: User = CXGlobalTools.userConvert(user)
                    CXGlobalTools.setCurrentUser(userNew)

                    SpUtil.getInstance().save("email", IxroDex.get(this).currentUser.useremail)
                    addDisposable(
                        userApi.updateMarketingEmail(item2IsCheck).subscribePlus { }
                    )
                    loginNext()


                }, {
                    it.printStackTrace()
                    SpUtil.getInstance().save("email", IxroDex.get(this).currentUser.useremail)
                    addDisposable(
                        userApi.updateMarketingEmail(item2IsCheck).subscribePlus { }
                    )
                    loginNext()
                })
        } else {
            loginNext()
        }
    }

    private fun loginNext() {
        // The flag reads true when it was never written; onLoginSucceed sets it true when the app
        // had no current user.
        if (SpUtil.getInstance().SP().getBoolean("Is_user_first_entry", true)) {//首次登陆
            var intent = Intent(this, CompeletProfileActivity::class.java)
            // Clearing the task leaves the profile-completion screen as the only activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        } else {
            MecActivity.startActivity(this)
            finish()
        }

    }

    /**
     * Checks run in order (terms box, empty, format, SSO domain, server) and the first failure
     * shows its error and stops.
     */
    private fun checkEmail() {

        if (configRes.terms.appTermsOfUseLink.length > 0) {
            if (!mCheckBox.isChecked()) {
                emailInput.error(R.string.login_term_of_use)
                return
            }
        }

        forgotPasswordLink = ""

        mUserEmail = emailInput.editText.text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(mUserEmail)) {
            emailInput.error(R.string.login_email_empty_tips)
            return
        }

        if (!Validator().isEmail(mUserEmail)) {
            emailInput.error(R.string.login_email_invalid_tips)
            return
        }
        // SSO addresses skip both the server email check and the password step.
        if (CXGlobalTools.useSSO() && Validator().isSSOEmail(mUserEmail)) {
            if ("adobe" == "palo") {
                oktaSSO.doSso()
            } else {
                toCXSSO()
            }
            return

        }

        doRemoteCheckEmail()
    }

    private fun doRemoteCheckEmail() {
        // The single callback gets either a result or a throwable; a request error and a "result"
        // other than "succeeded" both show the same email error.
        addDisposable(userApi.checkEmail(mUserEmail ?: "").doOnSubscribe { showLoading(false) }
            .doFinally { closeLoading() }.subscribe { result, throwable ->
                throwable?.apply {
                    printStackTrace()
                    emailInput.error(R.string.login_email_error_tips)
                } ?: kotlin.run {
                    if (result.get("result").asString != "succeeded") {
                        emailInput.error(R.string.login_email_error_tips)
                        return@subscribe
                    }
                    try {
                        // When the response has no forgotPasswordLink, the exception is caught and
                        // the link stays empty, so step2 falls back to ForgotPwdActivity.
                        forgotPasswordLink = result.get("forgotPasswordLink").asString
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    step2()

                }
            })
    }

    /**
     * The default argument is the typed email. The request code 0x123 must match the one handled
     * in onActivityResult.
     */
    private fun toCXSSO(account: String? = mUserEmail) {
        var intent = Intent(this, SSOActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("SSO_EMAIL", account)
        startActivityForResult(intent, 0x123)
    }

    //检查密码
    private fun checkPwd(pwdInput: ViewGod.LoginInput) {

        pwdInput.apply {
            val pwd = editText.text.toString().trim { it <= ' ' }
            //重要判断 密码是否空
            if (TextUtils.isEmpty(pwd)) {
                error(R.string.login_pwd_empty_tips)
                return
            }
            // Passwords shorter than 4 characters are rejected without a server call.
            if (pwd.length < 4) {
                error(R.string.login_pwd_error_tips)
                return
            }
            doRemoteCheckPwd(pwdInput)
        }


    }

    private fun doRemoteCheckPwd(pwdInput: ViewGod.LoginInput) {

        pwdInput.apply {
            // The untrimmed field text is sent; trimming was only used for the checks. On failure,
            // the server message is shown when present, otherwise a generic string.
            addDisposable(userApi.login(mUserEmail!!, editText.text.toString()).doOnSubscribe { showLoading(false) }
                .doFinally { closeLoading() }.subscribe({ userEntity ->
                    onLoginSucceed(userEntity)

                }, {
                    it.printStackTrace()
                    when (it.message.isNullOrEmpty()) {

                        false -> error(it.message!!)
                        true -> error(
                            this@LoginActivity.getString(this@LoginActivity, R.string.loggin_unexpect_error_info)
                        )

                    }


                }))
        }
    }


    /**
     * Stores the user with the typed email replacing the converted one, then continues through
     * step3.
     */
    private fun onLoginSucceed(user: UserEntity) {

        val userNew = CXGlobalTools.userConvert(user).apply {
            useremail = mUserEmail
        }

        SpUtil.getInstance().save("userId", user.userId)

        // Checked before setCurrentUser stores the new user, so it reflects whether the app
        // already had one.
        if (OldIxroDex.getApplication().currentUser == null) {
            SpUtil.getInstance().save("Is_user_first_entry", true)
        }

        CXGlobalTools.setCurrentUser(userNew)

        step3()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Lets the SSO helper release what it holds.
        oktaSSO.onDestroy()
    }


    /**
     * From the password form, back rebuilds the email form, with the consent box unticked again,
     * instead of leaving.
     */
    override fun onBackPressedSupport() {
        if (isOnStep2) {
            step1()
        } else {
            finish()
            super.onBackPressedSupport()
        }
    }

    /**
     * deleteToken blocks, so it runs on its own thread; the outer try covers failures from
     * getInstance.
     */
    private fun unRegisterGCMPush() {
        try {
            val instanceID = InstanceID.getInstance(this)
            val thread = Thread {
                try {
                    instanceID.deleteToken("YOUR_GCM_SENDER_ID", "GCM")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            thread.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Lazy, but first touched in onCreate, so it exists for the whole activity life.
     */
    val oktaSSO by lazy { OktaSSo(this) }

    override fun getBodyId() = R.id.login_body

    override fun getContentLayout() = R.layout.activity_login

    var navigator: Navigator = Navigator()
    val userApi = UserApi()

    /**
     * Only RESULT_OK for the SSO request is handled: an "SSO_ERROR" extra shows a dialog, and
     * anything else continues to the profile load; cancels are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            0x123 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> when {
                        data?.getStringExtra("SSO_ERROR") != null -> AlertDialog.Builder(this)
                            .setMessage(data.getStringExtra("SSO_ERROR"))
                            .onOK { }.show()
                        else -> loadProfileAnd2Next()
                    }

                }
            }
        }
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        fun onContactSupport(ctx: Context) {

            var configTmp = GlobalHelper.getConfig() ?: Config()

            if (configTmp.isOpenLink() && AppUtil.isUrl(configTmp.support.url)) {

                if (!configTmp.support.url.startsWith("http")) {
                    configTmp.support.url = "https://" + configTmp.support.url
                }

                BrowserActivity.start(ctx, configTmp.support.url, "Support")

            } else {
                if (TextUtils.isEmpty(configTmp.support.mailto)) configTmp.support.mailto = "support@vendor.example"

                if (TextUtils.isEmpty(configTmp.support.subject)) configTmp.support.subject = "Customer Support"
                AppUtil.sendEmail(ctx, configTmp.support.mailto, configTmp.support.subject, "")
            }
        }
    }
}
