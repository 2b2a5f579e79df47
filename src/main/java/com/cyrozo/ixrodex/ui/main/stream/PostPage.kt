/*
 * Runs a screen for composing a post. It binds PostVM to the layout and reacts to the VM's
 * observables by starting social logins, showing or closing a loading indicator, showing toasts
 * and closing the page. A photo moves through a chain of activity results: tapping the photo opens
 * a picker, a gallery or camera result (1235 or 1234) goes to doCompressor, which stores the
 * target file in the VM and opens a cropper (1236), and responsePhotoFile then shows or discards
 * the cropped file.
 */
package com.cyrozo.ixrodex.ui.main.stream

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider

import brolin.lib.photo.PhotoUtils
import brolin.lib.share.facebook.FacebookLogin
import brolin.lib.share.linkedin.LinkedInLogin
import brolin.lib.share.twitter.TwitterLogin

import cococ.widget.ui.CBaseFragment

import com.ixrodex.AppConfig
import com.ixrodex.CxMetrics
import com.infrastructure.filebase.storage.Storage
import com.v6.SnipImageActivity
import com.v6.utils.CXGlobalTools
import com.v6.utils.FileUtils
import com.v6.utils.extFun.addOnPropertyChangedCallback
import com.cyrozo.ixrodex.Metric
import com.cyrozo.ixrodex.databinding.StreamPostPageBinding
import com.cyrozo.ixrodex.ui.main.MainActivity
import com.cyrozo.ixrodex.ui.main.MainPage
import com.cyrozo.ixrodex.utils.AppUtil

import java.io.File

import me.nereo.multi_image_selector.PhotoCompressor

class PostPage : CBaseFragment() {

    companion object {
        fun newInstance(): PostPage {
            val fragment = PostPage()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private lateinit var mPageBinding: StreamPostPageBinding
    /**
     * Built on first use from the host activity's meeting hashtag, so it can only be read once the
     * fragment is attached to a MainActivity.
     */
    private val mPostVM: PostVM by lazy {
        PostVM(mActivity, mActivity.v62Meeting.twitter_hashtag)
    }
    /**
     * Each login helper passes its results to the matching VM callback. forward2ThirdParty reads
     * all three, so each helper is created on the first activity result even if its login never
     * started.
     */
    private val mFacebookLogin by lazy {
        FacebookLogin(lifecycleActivity as Activity).setCallback(mPostVM.facebookCallback)
    }
    private val mTwitterLogin by lazy {
        TwitterLogin(lifecycleActivity as Activity).setListener(mPostVM.twitterCallback)
    }
    private val mLinkedinLogin by lazy {
        LinkedInLogin(lifecycleActivity as Activity).setListener(mPostVM.linkedInCallback)
    }
    /**
     * The page needs MainActivity as its host; the cast throws otherwise.
     */
    private val mActivity by lazy { lifecycleActivity as MainActivity }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Metric.init().viewPage(Metric.P_ACITIVITYSTREAM_POST_VIEW, MainActivity.meetingId).commit()
        CxMetrics.tracking(352)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mActivity.setPageTitle("Add A New Post")
        mPageBinding = StreamPostPageBinding.inflate(inflater, container, false)
        return mPageBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val meeting = CXGlobalTools.getCurrentMeeting()
        mPageBinding.meeting = meeting
        // Share is hidden only when no network can be used. Example: Facebook off, Twitter on but
        // AppConfig.hasTwitter false, LinkedIn off gives true.
        mPageBinding.isHideShare = !meeting.feedStatus.isFacebook
                && (!meeting.feedStatus.isTwitter || !AppConfig.hasTwitter)
                && !meeting.feedStatus.isLinkedin
        mPageBinding.vm = mPostVM
        // A login starts only when a selection turns true; clearing a selection does nothing here.
        mPostVM.selFacebook.addOnPropertyChangedCallback { _, _, selected: Boolean ->
            if (selected) mFacebookLogin.login()
        }
        mPostVM.selLinkedIn.addOnPropertyChangedCallback { _, _, selected: Boolean ->
            if (selected) mLinkedinLogin.login()
        }
        mPostVM.selTwitter.addOnPropertyChangedCallback { _, _, selected: Boolean ->
            if (selected) mTwitterLogin.login()
        }
        mPostVM.isLoadingObs.addOnPropertyChangedCallback { _, _, isLoading: Boolean ->
            if (isLoading) {
                showLoading(false)
            } else {
                closeLoading()
            }
        }
        mPostVM.mToastObs.addOnPropertyChangedCallback { _, _, value: String ->
            toast(value)
        }
        mPostVM.isPostSucceedObs.addOnPropertyChangedCallback { _, _, succeed: Boolean ->
            if (succeed) {
                MainPage.getInstance().resetFetchFeeds()
                FileUtils.clearTempFilesDir(context)
            }
            // The page closes whether or not the post succeeded. Only on success are feeds
            // refetched and temp files cleared. Opened from the menu it is the only page: the
            // meeting's first page takes its place.
            if (preFragment != null) mActivity.pop() else mActivity.openMenu(mActivity.v62Meeting.homeIcons[0])
        }
        mPageBinding.photo.setOnClickListener {
            AppUtil.startTalkPicture(
                lifecycleActivity as Activity,
                this@PostPage
            )
        }
    }

    /**
     * Every result goes through all three steps. The login helpers get every request code, while
     * the photo steps act only on 1234, 1235 or 1236.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        forward2ThirdParty(requestCode, resultCode, data)
        toPhotoCompressor(requestCode, resultCode, data)
        responsePhotoFile(requestCode, resultCode)
    }

    private fun forward2ThirdParty(requestCode: Int, resultCode: Int, data: Intent?) {
        mFacebookLogin?.onActivityResult(requestCode, resultCode, data)
        mTwitterLogin?.onActivityResult(requestCode, resultCode, data)
        mLinkedinLogin?.onActivityResult(requestCode, resultCode, data)
    }

    // 1235: picked from the gallery, 1234: taken with the camera
    private fun toPhotoCompressor(requestCode: Int, resultCode: Int, data: Intent?) {
        // The system gallery's path comes from the pick intent, and a null path stops here. The
        // in-app selector returns a list under "select_result", and only its first entry is used.
        if (requestCode == 1235 && resultCode == Activity.RESULT_OK && data != null) {
            if (AppConfig.useSystemGallery) {
                val filePath = AppUtil.getPathFromPickIntent(mActivity, data) ?: return
                doCompressor(filePath)
            } else {
                val editPath = data.getStringArrayListExtra("select_result")
                if (editPath != null) {
                    doCompressor(editPath[0])
                }
            }
        } else if (requestCode == 1234 && resultCode == Activity.RESULT_OK && AppUtil.tempCameraPic != null) {
            doCompressor(AppUtil.tempCameraPic!!)
            AppUtil.tempCameraPic = null
        }
    }

    private fun doCompressor(path: String) {
        // "post" is appended straight onto the pictures path with no separator. For example,
        // "/x/Pictures" becomes "/x/Picturespost".
        val dir = "${Storage.getPicturesDir()?.absolutePath}post"
        File(dir).mkdirs()
        val src = File(path)
        // The target is named by the current time in milliseconds, so each pick gets a new file.
        val target = File(dir, "${System.currentTimeMillis()}.jpg")
        val uri = Uri.fromFile(src)
        toPhotoZoom(uri, target)
        // The target is stored before the crop finishes so responsePhotoFile can find it when
        // result 1236 arrives.
        mPostVM.mPhotoFileObs.set(target)
        // Compression works on the source path while the cropper runs. Its result is ignored and
        // errors are only printed. The subscription is handed to addDisposable.
        addDisposable(
            PhotoCompressor(path)
                .setQuality(90)
                .setTargetHeight(1280)
                .setTargetWidth(720)
                .setForcedSize(1024)
                .compress()
                .subscribe({ }, { it.printStackTrace() })
        )
    }

    // Opens the cropper; its result comes back with request code 1236
    private fun toPhotoZoom(uri: Uri, toFile: File) {
        val intent = Intent(lifecycleActivity as Context, SnipImageActivity::class.java)
        intent.putExtra("FILE_URI", uri)
        intent.putExtra("OUT_PUT_URI", Uri.fromFile(toFile))
        // Asks the cropper for a 3:2 aspect.
        intent.putExtra("ASPECT_X", 3)
        intent.putExtra("ASPECT_Y", 2)
        startActivityForResult(intent, 1236)
    }

    private fun responsePhotoFile(requestCode: Int, resultCode: Int) {
        if (requestCode == 1236) {
            if (resultCode == Activity.RESULT_OK) {
                val file = mPostVM.mPhotoFileObs.get() ?: return
                // The ratio is truncated to an Int and must equal 1. For example, 1.5 passes,
                // while 0.67 (0) and 2.0 (2) are rejected, which drops the file and clears the
                // temp directory.
                if (PhotoUtils.getPhotoRatio(file).toInt() == 1) {
                    // The image is shown through a FileProvider URI whose authority is the package
                    // name plus ".provider".
                    val uri = FileProvider.getUriForFile(
                        context!!,
                        "${context!!.applicationContext.packageName}.provider",
                        file
                    )
                    mPageBinding.photo.setImageURI(uri)
                } else {
                    toast("Oops! Doesn't support uploading images with this ratio.")
                    mPostVM.mPhotoFileObs.set(null)
                    FileUtils.clearTempFilesDir(context)
                }
            } else {
                // A cancelled crop drops the stored file and clears the temp directory.
                mPostVM.mPhotoFileObs.set(null)
                FileUtils.clearTempFilesDir(context)
            }
        }
    }
}
