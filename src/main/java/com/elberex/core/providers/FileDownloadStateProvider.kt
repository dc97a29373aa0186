package com.elberex.core.providers

import android.content.Context
import java.io.File
import javax.inject.Inject

/**
 * Where a downloaded file of a URL is kept (the app's files dir, named after the URL's last path
 * segment) and whether it is there.
 */
class FileDownloadStateProvider @Inject constructor(private val context: Context) {

    fun getLocalFile(url: String): String =
            File(context.filesDir, url.substringBefore('?').substringAfterLast('/')).absolutePath

    fun isDownloaded(file: String): Boolean = File(file).let { it.isFile && it.length() > 0 }
}
