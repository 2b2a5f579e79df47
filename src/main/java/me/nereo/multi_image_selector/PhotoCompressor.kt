/*
 * Decodes a photo at a power-of-two sample size and scales it to fit the target box, or to a
 * forced longest side. It then writes the photo as JPEG to a new file in the cache folder. The
 * setters chain, and the fields are read only when the callable runs on subscription, on an io
 * thread. The file is delivered on the main thread.
 */
package me.nereo.multi_image_selector

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.infrastructure.Infrastructure
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/** Shrinks a photo to fit the target size (or a forced longest side) and re-encodes it as JPEG. */
class PhotoCompressor(private val path: String) {
    private var quality = 90
    private var targetWidth = 1080
    private var targetHeight = 1920
    private var forcedSize = 0

    fun setQuality(quality: Int) = apply { this.quality = quality }
    fun setTargetWidth(width: Int) = apply { targetWidth = width }
    fun setTargetHeight(height: Int) = apply { targetHeight = height }
    fun setForcedSize(size: Int) = apply { forcedSize = size }

    /** The compressed file, on the main thread; an unreadable photo ends in onError. */
    fun compress(): Observable<File> = Observable.fromCallable {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        require(bounds.outWidth > 0 && bounds.outHeight > 0) { "Not an image: $path" }
        var sample = 1
        // The sample doubles while half the current decoded size still reaches the target on
        // either side. For a 4000x3000 photo and a 1080x1920 target, 2000 ≥ 1080 gives 2, then
        // 1000 and 750 both fall short, so it decodes at 2000x1500.
        while (bounds.outWidth / (sample * 2) >= targetWidth || bounds.outHeight / (sample * 2) >= targetHeight) sample *= 2
        var bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("Not an image: $path")
        // Without a forced size the scale is capped at 1, so photos are never enlarged. For
        // 2000x1500 the scale is min(1, 0.54, 1.28) = 0.54, giving 1080x810. A forced size scales
        // up or down until the longest side equals it.
        val scale = if (forcedSize > 0) forcedSize.toFloat() / maxOf(bitmap.width, bitmap.height)
        else minOf(1f, targetWidth.toFloat() / bitmap.width, targetHeight.toFloat() / bitmap.height)
        if (scale < 1f || forcedSize > 0) {
            // Each side is kept at least 1 pixel.
            bitmap = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
        }
        // The millisecond time names the file, so each run writes a new file.
        val out = File(Infrastructure.application.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        out
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
