package com.cyrozo.ixrodex.ui.main.stream

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.databinding.ObservableField
import com.cyrozo.ixrodex.utils.ImageUtils
import com.ixrodex.news.source.remote.NewsApi
import com.v6.BaseActivity
import java.io.File

/**
 * A new post of the activity stream: its text, optional photo and the networks it is shared to,
 * each signed in to when picked. [post] sends it; the observables tell the page how it went.
 */
class PostVM(private val activity: BaseActivity, private val twitterHashtag: String) {
    val content = ObservableField("")
    val mPhotoFileObs = ObservableField<File>()
    val selFacebook = ObservableField(false)
    val selTwitter = ObservableField(false)
    val selLinkedIn = ObservableField(false)
    val isLoadingObs = ObservableField(false)
    val isPostSucceedObs = ObservableField<Boolean>()
    val mToastObs = ObservableField<String>()

    /** The access token of each network signed in to. */
    private val tokens = HashMap<String, String>()
    val facebookCallback: (String) -> Unit = { tokens[FACEBOOK] = it }
    val twitterCallback: (String) -> Unit = { tokens[TWITTER] = it }
    val linkedInCallback: (String) -> Unit = { tokens[LINKEDIN] = it }

    /** Sends the post, shared to the networks picked and signed in to; a tweet carries the meeting's hashtag. */
    fun post() {
        val shareTo = mapOf(FACEBOOK to selFacebook, TWITTER to selTwitter, LINKEDIN to selLinkedIn)
            .filter { (network, selected) -> selected.get() == true && tokens.containsKey(network) }.keys
        var text = content.get() ?: ""
        if (TWITTER in shareTo && text.isNotBlank() && !text.contains(twitterHashtag)) text = "$text $twitterHashtag"
        val photo = mPhotoFileObs.get()?.let { ImageUtils.imgToBase64(BitmapFactory.decodeFile(it.path), Bitmap.CompressFormat.JPEG) }
            ?.let { "data:image/jpeg;base64,$it" }
        activity.addDisposable(NewsApi().postToStream(text, photo, shareTo.joinToString(","))
            .doOnSubscribe { isLoadingObs.set(true) }
            .doFinally { isLoadingObs.set(false) }
            .subscribe({ isPostSucceedObs.set(true) }, {
                mToastObs.set(it.message)
                isPostSucceedObs.set(false)
            }))
    }

    companion object {
        const val FACEBOOK = "facebook"
        const val TWITTER = "twitter"
        const val LINKEDIN = "linkedin"
    }
}
