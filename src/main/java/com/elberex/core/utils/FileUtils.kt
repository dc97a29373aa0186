package com.elberex.core.utils

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Local files the user picks (TakeImageHelper makes every pick a local file).
 */
object FileUtils {

    const val ONE_KB_IN_BYTE = 1024f
    const val ONE_MB_IN_BYTE = 1024f * 1024f

    /** The file of a file:// address or a plain path. */
    fun getFile(context: Context, uri: Uri): File = File(uri.path ?: "")

    fun getSizeInBytes(path: String): Long = File(path).length()

    fun getName(path: String): String = File(path).name
}
