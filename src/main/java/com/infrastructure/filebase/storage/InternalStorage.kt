/*
 * Gives the application's private files directory, as Android reports it.
 */
package com.infrastructure.filebase.storage

import com.infrastructure.Infrastructure
import java.io.File

object InternalStorage {
    fun getFilesDir(): File? = Infrastructure.application.filesDir
}
