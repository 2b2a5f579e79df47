package com.infrastructure.filebase.storage

import com.infrastructure.Infrastructure
import java.io.File

/** The app's folders. Kotlin reads them as properties or as getX(); Java as getX(). */
object Storage {
    val picturesDir: File?
        @JvmName("picturesDirValue") get() = Infrastructure.application.getExternalFilesDir(null)
            ?.let { File(it, "Pictures") } ?: File(Infrastructure.application.filesDir, "Pictures")

    fun getPicturesDir(): File? = picturesDir
}
