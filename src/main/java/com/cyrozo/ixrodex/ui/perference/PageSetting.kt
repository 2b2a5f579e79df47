/*
 * Lets the signed-in user edit their profile and preferences, change their avatar, import details
 * from LinkedIn, log out or delete the account. onAttach captures the MainActivity and the current
 * user, which onCreateView needs before it binds the views and fills them through
 * loadUserPreferences. Saving goes through updateUserdata, which sends buildJsonBody's fields plus
 * any picture in toFile to the server and, only after a reply, copies the on-screen values into
 * the user and stores it. toFile and the top-level tempBio carry the chosen picture and bio from
 * the picture, LinkedIn and bio-editor paths to the save.
 */
package com.cyrozo.ixrodex.ui.perference

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog

import brolin.lib.share.linkedin.onLoginSuccess
import brolin.lib.share.linkedin.openLogin

import cococ.widget.CEditText
import cococ.widget.CTextView
import cococ.widget.log.L
import cococ.widget.net.RxHttp
import cococ.widget.net.RxHttpHelper
import cococ.widget.ui.CBaseFragment

import com.aaaa_backup.usingGuestModeActivity
import com.ixrodex.AppConfig
import com.ixrodex.widget.AvatarView
import com.ixrodex.widget.bindAvatar
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.visible
import com.infrastructure.filebase.storage.Storage
import com.kyleduo.switchbutton.SwitchButton
import com.linkedin.platform.utils.Scope
import com.v6.SnipImageActivity
import com.v6.ui.Setting.BioEditorFragment
import com.v6.ui.profile.PreferVM
import com.v6.utils.CXGlobalTools
import com.v6.utils.FileUtils
import com.cyrozo.ixrodex.FeartureManager
import com.cyrozo.ixrodex.Metric
import com.cyrozo.ixrodex.OldIxroDex
import com.cyrozo.ixrodex.R
import com.cyrozo.ixrodex.entity.LinkedInInfoVO
import com.cyrozo.ixrodex.entity.LinkedInInfoVO2
import com.cyrozo.ixrodex.greendao.User
import com.cyrozo.ixrodex.ui.login.ForgotPwdActivity
import com.cyrozo.ixrodex.ui.login.LoginActivity
import com.cyrozo.ixrodex.ui.main.MainActivity
import com.cyrozo.ixrodex.ui.notification.NotiFeatureManage
import com.cyrozo.ixrodex.ui.socailmap.PageSocialMapping
import com.cyrozo.ixrodex.utils.AppUtil
import com.cyrozo.ixrodex.utils.DialogUtil
import com.cyrozo.ixrodex.utils.ImageUtils
import com.cyrozo.ixrodex.utils.NetUtil
import com.cyrozo.ixrodex.utils.UiThread

import cxmap.mapImpl

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import me.nereo.multi_image_selector.PhotoCompressor

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * This top-level value is shared across the whole process and starts empty.
 * Holds the bio that is written back to the user when a save succeeds. It is reset from the stored
 * user on each view creation and replaced by the summary from a LinkedIn import or by the bio the
 * bio editor saved.
 */
var tempBio: String = ""

/**
 * The widgets hold the edits and loginUser the stored values, which PageSettingBackEvent compares
 * to detect unsaved changes; updateView is the one path that writes into loginUser before a save.
 */
class PageSetting : CBaseFragment() {

    lateinit var mView: View

    private var custom_profile_block: View? = null
    lateinit var cFisrtName: CEditText
    lateinit var cLastName: CEditText
    lateinit var cTitle: CEditText
    lateinit var cCompany: CEditText
    lateinit var cPhoneNum: CEditText
    lateinit var cEmail: CEditText
    lateinit var cLinkedinUrl: CEditText
    lateinit var SBshowPhoneNum: SwitchButton
    lateinit var SbEmail: SwitchButton
    lateinit var SbNotifyMsg: SwitchButton
    lateinit var SbNotifyComments: SwitchButton
    lateinit var SbNotifyLikes: SwitchButton
    lateinit var SbNotifyFollowLikes: SwitchButton
    lateinit var SbNotifyFollowComment: SwitchButton
    /**
     * Aliased to SbNotifyLikes when the beacon feature is off, so tooggleCheckAbleControl can
     * still touch it; it is read into or written from the user only when that feature is on.
     */
    lateinit var SbBeaconToogle: SwitchButton
    /**
     * Bound only when social mapping is enabled; every read and write is guarded by
     * FeartureManager.isUseSocialMapping(), so the unbound property is never touched.
     */
    lateinit var SBSocialMappingToogle: SwitchButton
    lateinit var SbShowLinkedinBtn: SwitchButton
    lateinit var SbShareLc: SwitchButton
    private var linkedinInfo: LinkedInInfoVO? = null
    lateinit var mAvatar: AvatarView
    /**
     * Picture to upload on the next save: the crop target set in docompress or a downloaded
     * LinkedIn picture set in updateView; null means no new picture is sent.
     */
    var toFile: File? = null
    lateinit var mActivity: MainActivity
    /**
     * Set in onAttach and, when social mapping is on, reloaded in onSupportVisible; the code
     * asserts it non-null throughout.
     */
    internal var loginUser: User? = null

    lateinit var cBiobtn: CTextView
    lateinit var cBtnUpdate: CTextView

    lateinit var sbSurvey: SwitchButton
    private var survey_block: RelativeLayout? = null

    /**
     * Needs onAttach to have run, since it dereferences loginUser and mActivity. Views are bound
     * first and loadUserPreferences runs near the end, because it writes into the bound fields and
     * switches.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.page_perferences, null)
        mAvatar = mView.findViewById(R.id.avatar)
        mAvatar.bindAvatar(loginUser!!.firstName, loginUser!!.lastName, AppConfig.getImageUrl(PageMyProfile.imageUrl))
        mView.findViewById<View>(R.id.btn_link).setOnClickListener { getInfoFromLinkedin() }
        val hasLinkedIn = AppConfig.hasLinkedIn
        val btnLink = mView.findViewById<View>(R.id.btn_link)
        // The LinkedIn import button shows only when AppConfig.hasLinkedIn is set.
        btnLink.visible(hasLinkedIn)

        mView.findViewById<View>(R.id.forgotPwd).setOnClickListener {
            if (loginUser?.entitlement == "internal" && "adobe" == "cx") {

            } else {
                val intent = Intent(MainActivity.getmActivityRef(), ForgotPwdActivity::class.java)
                startActivity(intent)
            }
        }
        PreferVM(mActivity).loadProfileFromAttendeeApi()
        // The camera button and the avatar both start picture selection; onActivityResult handles
        // the camera (1234), gallery (1235) and crop (1236) results.
        mView.findViewById<View>(R.id.btn_camara).setOnClickListener {
            AppUtil.startTalkPicture(lifecycleActivity, this@PageSetting)
        }
        mAvatar.setOnClickListener {
            AppUtil.startTalkPicture(lifecycleActivity, this@PageSetting)
        }
        cFisrtName = mView.findViewById(R.id.frist_name)
        cLastName = mView.findViewById(R.id.last_name)
        cTitle = mView.findViewById(com.ixrodex.R.id.title)
        cCompany = mView.findViewById(R.id.company)
        cPhoneNum = mView.findViewById(R.id.phoneNum)
        cEmail = mView.findViewById(R.id.email)
        cLinkedinUrl = mView.findViewById(R.id.linkedin_url)

        cBiobtn = mView.findViewById(R.id.btn_bio_view)
        // buildJsonBody reads PageBioEditor.editText directly, so bio text typed there is sent
        // even before it reaches tempBio.
        cBiobtn.setOnClickListener { mActivity.start(PageBioEditor()) }

        custom_profile_block = mView.findViewById(R.id.custom_profile_block)
        custom_profile_block!!.setOnClickListener {
            mActivity.start(PageCustomProfileEditor())
        }
        // Shown only when the current meeting has customer profiles turned on.
        if (CXGlobalTools.getCurrentMeeting().isCustomerProfileTurnOn) {
            custom_profile_block!!.visibility = View.VISIBLE
        } else {
            custom_profile_block!!.visibility = View.GONE
        }

        val notify_likes_block = mView.findViewById<View>(R.id.notify_likes_block)
        val notify_comment_block = mView.findViewById<View>(R.id.notify_comment_block)
        // The likes and comments rows are always hidden, but their switches are still loaded,
        // gated by the master switch and sent on save.
        notify_likes_block.visibility = View.GONE
        notify_comment_block.visibility = View.GONE

        cBtnUpdate = mView.findViewById(com.ixrodex.radius.R.id.btn_update)
        // toFile is read at click time, so a picture chosen after the view was created is
        // included.
        cBtnUpdate.setOnClickListener { updateUserdata(toFile) }
        SBshowPhoneNum = mView.findViewById(R.id.sb_showPhone)
        SbEmail = mView.findViewById(R.id.sb_allowEmail)
        SbNotifyMsg = mView.findViewById(R.id.sb_notify_msg)
        SbNotifyLikes = mView.findViewById(R.id.sb_notify_like)
        SbNotifyComments = mView.findViewById(R.id.sb_notify_comment)
        SbShowLinkedinBtn = mView.findViewById(R.id.sb_showLinkedin)
        SbNotifyFollowComment = mView.findViewById(R.id.notify_follow_comment)
        SbNotifyFollowLikes = mView.findViewById(R.id.notify_follow_likes)
        SbShareLc = mView.findViewById(R.id.switch_shared_location)
        sbSurvey = mView.findViewById(R.id.sb_allow_survey)
        survey_block = mView.findViewById(R.id.survey_block)

        if (FeartureManager.isUseFindFriend()) {
            mView.findViewById<View>(R.id.sm_block_shareLc).visibility = View.VISIBLE
        } else {
            mView.findViewById<View>(R.id.sm_block_shareLc).visibility = View.GONE
        }
        run {

            // Students in recruiter mode do not get the company and title row.
            if (AppConfig.useRecruiterMode && loginUser!!.isStudent) {
                val div_company_title = mView.findViewById<RelativeLayout>(R.id.div_company_title)
                div_company_title.gone()
            } else {
                val div_company_title = mView.findViewById<RelativeLayout>(R.id.div_company_title)
                div_company_title.visible()
            }
        }

        if (CXGlobalTools.isSSoLogin()) {

        }
        val forgotPwd: View = mView.findViewById(R.id.forgotPwd)
        // The forgot-password row is always hidden.
        forgotPwd.visibility = View.GONE

        // A click listener rather than a checked-change listener, so only a user tap that turns
        // sharing on shows the battery notice; loadUserPreferences setting the state does not.
        SbShareLc.setOnClickListener {
            if (SbShareLc.isChecked) {
                val mMsg = ("Others will now be able to request location sharing with you. Note that use of this feature may drain your device battery faster than normal, but only when you are within a beacon network.")
                AlertDialog.Builder(mActivity).setMessage(mMsg).setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
            }
        }
        // The master notification switch gates the dependent switches; loadUserPreferences also
        // calls tooggleCheckAbleControl directly so the initial state matches the stored value.
        SbNotifyMsg.setOnCheckedChangeListener { buttonView, isChecked -> tooggleCheckAbleControl(isChecked) }

        // Any exception in this block is printed and setup continues with the remaining views.
        try {
            if (FeartureManager.isUseFindFriend()) {
                mView.findViewById<View>(R.id.sm_block_shareLc).visibility = View.VISIBLE
            } else {
                mView.findViewById<View>(R.id.sm_block_shareLc).visibility = View.GONE
            }
            if (NotiFeatureManage.isUsePromosAndBeaconFearure()) {
                SbBeaconToogle = mView.findViewById(R.id.sb_allow_beacon_mgs)
            } else {
                mView.findViewById<View>(R.id.beacon_block).visibility = View.GONE
                SbBeaconToogle = SbNotifyLikes
            }

            if (FeartureManager.isUseSocialMapping()) {
                SBSocialMappingToogle = mView.findViewById(R.id.sm_toggle)
                val btnSocialMapping = mView.findViewById<View>(R.id.btn_social_mapping)
                btnSocialMapping.setOnClickListener { mActivity.start(PageSocialMapping()) }
            } else {
                val btnSocialMapping = mView.findViewById<View>(R.id.btn_social_mapping)
                btnSocialMapping.visibility = View.GONE
                val block = mView.findViewById<View>(R.id.sm_block)
                block.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Logout and account deletion live in separate listeners that call back into
        // startDoLogout.
        mView.findViewById<View>(R.id.btn_logout).setOnClickListener(PageSettingLogoutClick(this))
        mView.findViewById<View>(com.ixrodex.radius.R.id.btn_remove).setOnClickListener(PageSettingDeleteAccountClick(this))

        loadUserPreferences()
        // Resetting tempBio from the stored user drops any bio left by an earlier visit or import
        // that was never saved.
        tempBio = loginUser!!.bio
        return mView
    }

    /**
     * Sends the user to guest mode or to a login screen started with CLEAR_TASK and NEW_TASK,
     * which empties the task, then finishes MainActivity and has CXGlobalTools.doLogout clear the
     * session using this fragment's context.
     */
    internal fun startDoLogout() {
        if (AppConfig.IS_USE_GUEST_MODE) {
            usingGuestModeActivity(mActivity)
        } else {
            val intent = Intent()
            intent.setClass(this@PageSetting.mActivity, LoginActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        mActivity.finish()
        CXGlobalTools.doLogout(context!!)
    }

    /**
     * Turning the master switch off unchecks and locks the six dependent switches; turning it on
     * only unlocks them and leaves them as they are. So after off then on, all six stay off until
     * the user turns each on again. SbShareLc, SbEmail and the phone and LinkedIn visibility
     * switches are not affected.
     */
    private fun tooggleCheckAbleControl(isChecked: Boolean) {
        if (isChecked) {
            SbNotifyComments.isClickable = true
            SbNotifyLikes.isClickable = true
            SbBeaconToogle.isClickable = true
            SbNotifyFollowComment.isClickable = true
            SbNotifyFollowLikes.isClickable= true
            sbSurvey.isClickable = true
        } else {
            SbNotifyComments.isChecked = false
            SbNotifyLikes.isChecked = false
            SbBeaconToogle.isChecked = false
            SbNotifyFollowComment.isChecked = false
            SbNotifyFollowLikes.isChecked = false
            sbSurvey.isChecked = false

            SbNotifyComments.isClickable = false
            SbNotifyLikes.isClickable = false
            SbBeaconToogle.isClickable = false
            SbNotifyFollowComment.isClickable = false
            SbNotifyFollowLikes.isClickable = false
            sbSurvey.isClickable = false
        }
    }

    /**
     * Logs the page view, fills the form from LinkedIn when its login succeeds, and keeps tempBio
     * in step with bios saved by the bio editor; that subscription goes into the fragment's
     * disposables.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Metric.init().viewPage(Metric.P_PREFERENCES_EDIT, MainActivity.getVId(), MainActivity.getMeetingId()).commit()
        onLoginSuccess { data ->

            updateLinkedInfo(data)

        }
        addDisposable(BioEditorFragment.onUpdateBioEvent().subscribe { tempBio = it })
    }

    /**
     * Requests the basic-profile read and share write scopes from the LinkedIn SDK.
     */
    private fun buildScope(): Scope {
        return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE)
    }

    fun updateLinkedInfo(info: LinkedInInfoVO2) {

        updateView(info)
        Metric.init().clickAction("Import LinkedIn Profile", "", null).commit()
    }

    /**
     * The imported data comes back later through the onLoginSuccess callback registered in
     * onCreate.
     */
    fun getInfoFromLinkedin() {
        openLogin()
    }

    /**
     * Fills the form from a LinkedIn profile and downloads its picture in the background; the
     * names go only into the edit fields, while linkedInURL and bio are written straight into
     * loginUser.
     */
    private fun updateView(vo: LinkedInInfoVO2) {
        val firstname = vo.firstname
        val lastname = vo.lastname
        val pictureUrl = vo.upicUri

        UiThread.init(mActivity).setObject(pictureUrl).start(object : UiThread.UIThreadEvent {

            override fun runInThread(flag: String, obj: Any, publisher: UiThread.Publisher): Any? {

                // The file is named after the URL's hashCode, for example 12345.tmp when the hash
                // is 12345, so runInUi can rebuild the same path.
                return NetUtil.downLoad(obj.toString(), File(mActivity.filesDir, pictureUrl.hashCode().toString() + ".tmp"))

            }

            override fun runInUi(flag: String, obj: Any, ispublish: Boolean, progress: Float) {
                val file = File(mActivity.filesDir, pictureUrl.hashCode().toString() + ".tmp")
                // Only an existing file becomes toFile, so a failed download keeps the previous
                // picture choice; a file left from an earlier download of the same URL also
                // counts.
                if (file.exists()) {
                    toFile = file
                }
            }

        })
        // Uses the first listed position. If there is none, or any step throws, the rest of this
        // block is skipped, so the user's LinkedIn URL, bio and tempBio stay unchanged while the
        // URL field below is still filled.
        try {
            cTitle.setText(vo.positions.values.get(0).title)
            cCompany.setText(vo.positions.values.get(0).company.name)
            loginUser!!.linkedInURL = vo.publicProfileUrl
            loginUser!!.bio = vo.summary
            tempBio = vo.summary
        } catch (e: Exception) {
            e.printStackTrace()
        }

        cLinkedinUrl.setText(vo.publicProfileUrl)
        cFisrtName.setText(firstname)
        cLastName.setText(lastname)

        // Rebinds with the stored user's names and PageMyProfile.imageUrl, not the imported names
        // or the downloaded picture.
        mAvatar.bindAvatar(loginUser!!.firstName, loginUser!!.lastName, AppConfig.getImageUrl(PageMyProfile.imageUrl))
    }

    /**
     * Copies the stored user into the widgets. The beacon and social-mapping switches are touched
     * only when their features are on, because otherwise one is aliased and the other unbound.
     */
    private fun loadUserPreferences() {


        cFisrtName.setText(loginUser!!.firstName)
        cLastName.setText(loginUser!!.lastName)
        cTitle.setText(loginUser!!.title)
        cCompany.setText(loginUser!!.company)
        cPhoneNum.setText(loginUser!!.phoneNumber)
        cEmail.setText(loginUser!!.useremail)
        cLinkedinUrl.setText(loginUser!!.linkedInURL)

        SbNotifyComments.isChecked = loginUser!!.notifyComments
        SbNotifyLikes.isChecked = loginUser!!.notifyLikes
        SbNotifyFollowComment.isChecked = (loginUser!!.notifyFollowingComments)
        SbNotifyFollowLikes.isChecked = (loginUser!!.notifyFollowingLikes)

        SbShareLc.isChecked = loginUser!!.shareMeridianLocation

        if (NotiFeatureManage.isUsePromosAndBeaconFearure()) {
            SbBeaconToogle.isChecked = loginUser!!.beaconMsgToogle
        }
        if (FeartureManager.isUseSocialMapping()) {
            SBSocialMappingToogle.isChecked = loginUser!!.socialMappingToogle
            // Turning social mapping on opens the social mapping page; the listener is attached
            // after the initial value is set, so loading does not trigger it.
            SBSocialMappingToogle.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    mActivity.start(PageSocialMapping())
                }
            }
        }
        SbNotifyMsg.isChecked = loginUser!!.receiveNotifications
        SbEmail.isChecked = loginUser!!.allowEmail
        SBshowPhoneNum.isChecked = loginUser!!.isPhoneShown
        SbShowLinkedinBtn.isChecked = (loginUser!!.isLinkedInShown)
        sbSurvey.isChecked = loginUser!!.notifySurveys
        // Runs last so that a user with notifications off sees all dependent switches cleared and
        // locked, even if their stored values are true.
        tooggleCheckAbleControl(loginUser!!.receiveNotifications)
    }

    /**
     * Each time the page becomes visible it sets the title, logs a view and, with social mapping
     * on, rereads the current user and its toggle; failures there are ignored.
     */
    override fun onSupportVisible() {
        MainActivity.getmActivityRef()!!.setPageTitle("Preferences")
        Metric.init().viewPage(Metric.P_PREFERENCES).commit()
        try {
            if (FeartureManager.isUseSocialMapping()) {
                loginUser = OldIxroDex.getApplication().currentUser
                SBSocialMappingToogle.isChecked = loginUser!!.socialMappingToogle
            }
        } catch (e: Exception
        ) {
        }

        // Unsaved changes hold back with a warning. The listener set when hidden returns false so
        // back passes on to the activity.
        mActivity.setBackListener(PageSettingBackEvent(this))
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        mActivity.setBackListener(MainActivity.BackEvent { false })
    }

    /**
     * Casts the host to MainActivity, so any other host throws, and picks up the current user
     * before onCreateView reads it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity as MainActivity
        loginUser = OldIxroDex.getApplication().currentUser
    }

    /**
     * Dispatches picture results by request code: 1235 is a gallery pick, 1236 a finished crop,
     * 1234 a camera shot. Any exception is printed and dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 1235) {
                if (resultCode == Activity.RESULT_OK) {
                    var path: String? = null
                    // With the system gallery the path comes from the pick intent; otherwise it is
                    // the first entry of the select_result list, and an empty list yields null.
                    if (AppConfig.useSystemGallery) {
                        path = AppUtil.getPathFromPickIntent(mActivity, data)
                    } else {
                        val picUrl = data!!.getStringArrayListExtra("select_result")
                        path = picUrl?.getOrNull(0)
                    }
                    // A null or empty path is ignored, so nothing changes in that case.
                    if (path != null && !path.isEmpty()) {
                        docompress(path)
                    }
                }
            } else if (requestCode == 1236) {
                if (resultCode == Activity.RESULT_OK) {
                    //snip 后
                    mAvatar.setImageURI(Uri.fromFile(toFile))
                }
            } else if (requestCode == 1234) {
                //拍照完成
                if (AppUtil.tempCameraPic != null) {
                    // Clearing tempCameraPic after use keeps a later 1234 result from compressing
                    // the same shot again.
                    docompress(AppUtil.tempCameraPic!!)
                    AppUtil.tempCameraPic = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Creates the crop target in toFile before compressing, so the crop and the next save use the
     * same file. The picked image is compressed at quality 90 toward 1080 by 1980, turned into a
     * content URI and handed to startPhotoZoom; errors go to PageSettingCompressError.
     */
    private fun docompress(path: String) {
        val folder = Storage.picturesDir?.absolutePath + "post"
        File(folder).mkdirs()
        toFile = File(folder, System.currentTimeMillis().toString() + ".jpg")


        val submRxCompressor = PhotoCompressor(path)
            .setQuality(90)
            .setTargetHeight(1980)
            .setTargetWidth(1080)
            .compress().subscribe(Consumer { t ->
                val picUri = AppUtil.getImageContentUri(context!!, t)
                startPhotoZoom(picUri, toFile)
            }, PageSettingCompressError)
        addDisposable(submRxCompressor)
    }


    /**
     * Opens the crop screen for a square 200 by 200 result written to toFile; the result arrives
     * as request 1236.
     */
    private fun startPhotoZoom(uri: Uri?, toFile: File?) {
        val intent = Intent(context, SnipImageActivity::class.java)
        intent.putExtra("FILE_URI", uri)

        intent.putExtra("OUT_PUT_URI", Uri.fromFile(toFile))
        intent.putExtra("ASPECT_X", 1)
        intent.putExtra("ASPECT_Y", 1)
        intent.putExtra("outputX", 200)
        intent.putExtra("outputY", 200)
        startActivityForResult(intent, 1236)
    }

    /**
     * Sends the form to the update-profile endpoint and, only when a reply parses, copies the
     * widgets into loginUser and stores it. A failure while building the body is printed and the
     * request still goes out with the fields put so far.
     */
    private fun updateUserdata(file: File?) {
        val json = JSONObject()
        try {
            buildJsonBody(json)

            json.put("meridianUserID", loginUser!!.meridianUserID)
            json.put("meridianInviteCode", loginUser!!.meridianInviteCode)
            // A picture is attached only when the file exists; it is decoded and sent as a base64
            // JPEG data URL.
            if (file != null && file.exists()) {
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                val s = ImageUtils.imgToBase64(bitmap, Bitmap.CompressFormat.JPEG)!!

                L.showLog("image date $s")
                if (!TextUtils.isEmpty(s)) {
                    json.put("imageData", "data:image/jpeg;base64,$s")
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val builder = Request.Builder()
        val body = RxHttpHelper.newJsonBody(json.toString())
        // The token comes from the application's current user as a query parameter.
        val request = builder.url(
            AppConfig.getUrlBuilder("/m/update-profile/")
                .addQueryParameter("token", OldIxroDex.getApplication().currentUser!!.token).build()
        )
            .post(body)
        showLoading(true)
        // The request runs on an io thread, parsing on a new thread and the callbacks on the main
        // thread. If PageSettingResponseToJson returns null, RxJava's map signals a
        // NullPointerException to onError, which only closes the loading indicator.
        RxHttp.getInstance().access(request)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .map(PageSettingResponseToJson).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    L.showLog("e:" + e.message)
                    closeLoading()
                }

                override fun onComplete() {

                }

                override  fun onNext( jsonObject: JSONObject) {

                    try {

                        // The old image URL is kept before being overwritten, because
                        // mapImpl.updateUser receives it alongside the updated user.
                        val imageUrl = loginUser!!.image
                        L.showLog("JsonObject:" + jsonObject)
                        L.showLog("JsonObject:" + jsonObject.optString("image"))


                        loginUser!!.firstName = cFisrtName.text.toString()
                        loginUser!!.lastName = cLastName.text.toString()
                        loginUser!!.company = cCompany.text.toString()
                        loginUser!!.title = cTitle.text.toString()
                        loginUser!!.phoneNumber = cPhoneNum.text.toString()
                        loginUser!!.image = jsonObject.optString("image")
                        // A URL of only whitespace is replaced by empty text, so a blank one is
                        // stored as an empty string.
                        if (cLinkedinUrl.text.toString().trim { it <= ' ' }.length == 0) {
                            cLinkedinUrl.setText("")

                        }
                        loginUser!!.linkedInURL = cLinkedinUrl.text.toString()
                        loginUser!!.allowEmail = SbEmail.isChecked
                        loginUser!!.setIsPhoneShown(SBshowPhoneNum.isChecked)
                        loginUser!!.setIsLinkedInShown(SbShowLinkedinBtn.isChecked)
                        loginUser!!.receiveNotifications = (SbNotifyMsg.isChecked)
                        loginUser!!.notifyComments = (SbNotifyComments.isChecked)
                        loginUser!!.notifyLikes = (SbNotifyLikes.isChecked)
                        loginUser!!.shareMeridianLocation = (SbShareLc.isChecked)


                        if (NotiFeatureManage.isUsePromosAndBeaconFearure()) {
                            loginUser!!.beaconMsgToogle = SbBeaconToogle.isChecked
                        }

                        if (FeartureManager.isUseSocialMapping()) {
                            loginUser!!.socialMappingToogle = SBSocialMappingToogle.isChecked
                        }

                        loginUser!!.notifySurveys = sbSurvey.isChecked

                        // The stored bio comes from tempBio, not from the editor text that
                        // buildJsonBody sent.
                        loginUser!!.bio = tempBio

                        CXGlobalTools.setCurrentUser(loginUser!!)
                        // The page is popped and the confirmation shown only after the user is
                        // stored.
                        mActivity.pop()
                        closeLoading()
                        DialogUtil.showOKDialog(MainActivity.getmActivityRef(), "", "Your Profile has been updated!", null)
                        mapImpl.updateUser(loginUser!!, context!!, imageUrl)

                        // file!! throws when no picture was chosen; the catch prints it, and by
                        // then the user is already stored and the page popped.
                        FileUtils.clearTempFilesDir(context, file!!.absolutePath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }


            })
    }

    /**
     * Writes the current widget values into body. PageSettingBackEvent builds the stored values
     * with the same keys in the same order and compares the two strings, so a key added here must
     * be added there too.
     */
    @Throws(JSONException::class)
    internal fun buildJsonBody(body: JSONObject) {
        body.put("userId", (loginUser!!.userId))
        body.put("firstName", (cFisrtName.text.toString()))
        body.put("lastName", (cLastName.text.toString()))
        body.put("company", (cCompany.text.toString()))
        body.put("title", (cTitle.text.toString()))
        body.put("phoneNumber", (cPhoneNum.text.toString()))

        //bio
        body.put("bio", (loginUser!!.bio))
        // The bio starts as the stored one and is replaced by the editor's trimmed text when that
        // is not empty; for example "  hi " is sent as "hi".
        if (null != PageBioEditor.editText) {
            if (!TextUtils.isEmpty(PageBioEditor.editText.text)) {
                var bio = PageBioEditor.editText.text.toString().trim { it <= ' ' }
                body.put("bio", (bio))
            }
        }
        body.put("linkedInURL", (cLinkedinUrl.text.toString()))
        body.put("isPhoneShown", (SBshowPhoneNum.isChecked))
        body.put("isLinkedInShown", (SbShowLinkedinBtn.isChecked))
        body.put("allowEmail", (SbEmail.isChecked))
        body.put("receiveNotifications", (SbNotifyMsg.isChecked))
        body.put("notifyComments", (SbNotifyComments.isChecked))
        body.put("notifyLikes", (SbNotifyLikes.isChecked))
        body.put("notifyFollowingLikes", (SbNotifyFollowLikes.isChecked))
        body.put("notifyFollowingComments", (SbNotifyFollowComment.isChecked))
        body.put("shareMeridianLocation", (SbShareLc.isChecked))
        body.put("notifySurveys", sbSurvey.isChecked)
    }
}
