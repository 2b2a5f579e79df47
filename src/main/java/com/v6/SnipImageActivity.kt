/*
 * Reads the image named by the FILE_URI extra once at creation, shows it, and on Done crops,
 * scales and saves it, reading the other extras only at that point. The decoded bitmap in source
 * is the only state shared between onCreate and done. If the image could not be read, source is
 * null and done stops with a toast instead of cropping.
 */
package com.v6

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import com.cyrozo.ixrodex.R
import com.infrastructure.common.ext.onClick
import java.io.FileOutputStream

/**
 * Crops a photo (FILE_URI) to the ASPECT_X:ASPECT_Y frame in its middle, scales it to
 * outputX x outputY and writes it as JPEG to OUT_PUT_URI; RESULT_OK once written.
 */
class SnipImageActivity : BaseActivity() {
    private var source: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v6_activity_snip_image)
        title = "Crop"
        val input = intent.getParcelableExtra<Uri>("FILE_URI")
        // A file URI is opened by its path and any other URI through the content resolver. Any
        // failure in opening or decoding leaves source null.
        source = input?.let { uri ->
            runCatching {
                (if (uri.scheme == "file") java.io.FileInputStream(uri.path!!) else contentResolver.openInputStream(uri))
                    ?.use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
        }
        findViewById<ImageView>(R.id.snip_image).setImageBitmap(source)
        findViewById<android.view.View>(R.id.snip_cancel).onClick { finish() }
        findViewById<android.view.View>(R.id.snip_done).onClick { done() }
    }

    private fun done() {
        val bitmap = source
        val output = intent.getParcelableExtra<Uri>("OUT_PUT_URI")
        if (bitmap == null || output == null) {
            toast("This photo can't be read.")
            return
        }
        // Each ratio side is at least 1, so the divisions below never divide by zero.
        val ax = intent.getIntExtra("ASPECT_X", 1).coerceAtLeast(1)
        val ay = intent.getIntExtra("ASPECT_Y", 1).coerceAtLeast(1)
        var w = bitmap.width
        // The crop takes the full width first and narrows only if it is too tall. For a 4000x3000
        // photo at 1:1, h = 4000 exceeds 3000, so h = 3000 and w = 3000. The crop then starts at
        // ((4000-3000)/2, 0) = (500, 0). Integer division rounds down.
        var h = w * ay / ax
        if (h > bitmap.height) {
            h = bitmap.height
            w = h * ax / ay
        }
        val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
        // Each output size defaults to the crop size, so without outputX or outputY that side is
        // not scaled.
        val outX = intent.getIntExtra("outputX", w)
        val outY = intent.getIntExtra("outputY", h)
        val scaled = Bitmap.createScaledBitmap(cropped, outX, outY, true)
        val out = if (output.scheme == "file") FileOutputStream(output.path!!) else contentResolver.openOutputStream(output)
        out?.use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
