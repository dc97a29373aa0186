package com.elberex.core.screens.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

/**
 * Opens what a presentation page offers for download (a document, a video) in the app that
 * shows that type.
 */
class PresentationInnerContentLauncher(private val context: Context) : DownloadListener {

    override fun onDownloadStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
    ) {
        if (url == null) return
        val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(url), mimetype)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
