/*
 * Downloads one episode's audio into the app's files directory and keeps its state in the button's
 * own text: "Download", "Downloading" or "Downloaded". setUrl must come first, because it fixes
 * the target file. download() then runs the OkHttp request on the io scheduler and sets the text
 * back on the main thread.
 */
package com.ixrodex.podcast.download

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads an episode's audio into the app's files and shows where it stands. */
class DownloaderButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var url: String = ""

    /** The downloaded file, once there. */
    val file: File?
        get() = target()?.takeIf { it.exists() }

    fun setUrl(url: String) {
        this.url = url
        text = if (file != null) "Downloaded" else "Download"
    }

    /**
     * The file name is the URL's last segment with any query dropped, so ".../a/ep1.mp3?x=1"
     * becomes filesDir/podcasts/ep1.mp3.
     */
    private fun target(): File? =
        if (url.isEmpty()) null else File(File(context.filesDir, "podcasts"), url.substringAfterLast('/').substringBefore('?'))

    /** Fetches the audio unless it is already here. */
    fun download() {
        val target = target() ?: return
        // The "Downloading" text is the guard that stops a second tap from starting a second
        // request.
        if (target.exists() || text == "Downloading") return
        text = "Downloading"
        Single.fromCallable {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
                target.parentFile?.mkdirs()
                target.writeBytes(response.body!!.bytes())
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ text = "Downloaded" }, { text = "Download"; it.printStackTrace() })
    }
}
