package com.elberex.core.utils

import android.content.Context
import android.net.Uri
import java.io.File

/** Local files the user picks (TakeImageHelper makes each pick one). */
object FileUtils {

    const val ONE_KB_IN_BYTE = 1024f
    const val ONE_MB_IN_BYTE = 1024f * 1024f

    fun getFile(context: Context, uri: Uri): File = File(uri.path ?: "")

    fun getSizeInBytes(path: String): Long = File(path).length()

    fun getName(path: String): String = File(path).name
}
