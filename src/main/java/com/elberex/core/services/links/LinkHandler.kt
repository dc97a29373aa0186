package com.elberex.core.services.links

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import javax.inject.Inject

/**
 * Opens a link outside the app, in the app that handles it (the browser for web pages).
 */
class LinkHandler @Inject constructor(private val context: Context) {

    /**
     * True when an app took the link.
     */
    fun handle(url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
