package com.elberex.downloadable

import android.content.Context
import com.elberex.core.providers.FileDownloadStateProvider

/**
 * Names a downloadable's file in the app's files dir after its URL, as [FileDownloadStateProvider] does.
 */
class AndroidSimpleFilesDirNamingRule(context: Context) {
    private val files = FileDownloadStateProvider(context)

    fun getFilenameFromDownloadable(downloadable: Downloadable): String = files.getLocalFile(downloadable.url)
}
