package com.v6.utils

import android.content.Context
import com.ixrodex.AppConfig
import java.io.File

object FileUtils {
    /** Deletes [path] when it is a file, or what it holds when it is a folder (the app's temp folder by default). */
    @JvmOverloads
    fun clearTempFilesDir(context: Context?, path: String? = null) {
        val target = File(path ?: AppConfig.TEMP_FILES_DIR())
        if (target.isDirectory) target.listFiles()?.forEach { it.deleteRecursively() } else target.delete()
    }
}
