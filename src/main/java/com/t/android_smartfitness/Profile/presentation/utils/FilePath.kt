package com.t.android_smartfitness.Profile.presentation.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/**
 * Turns a picked content URI into a readable file path by copying its stream into the cache.
 */
class FilePath {

    /**
     * Returns null when the stream cannot be opened or copied.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            val file = File(context.cacheDir, "picked_image_${System.currentTimeMillis()}.jpg")
            input.use { stream -> FileOutputStream(file).use { stream.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
