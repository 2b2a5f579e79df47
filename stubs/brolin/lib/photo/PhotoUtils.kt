/* Stand-in for brolin's photo helpers (not served here): the shape of a picture file. */
package brolin.lib.photo

import android.graphics.BitmapFactory
import java.io.File

object PhotoUtils {
    /** The picture's width over its height, read from its header; 0 when it can't be read. */
    @JvmStatic
    fun getPhotoRatio(file: File): Float {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        return if (bounds.outHeight > 0) bounds.outWidth.toFloat() / bounds.outHeight else 0f
    }
}
