package com.elberex.info.services

import android.content.Context
import com.elberex.info.R
import javax.inject.Inject

/**
 * Texts of the info module that non-view code needs.
 */
class InfoStringProvider @Inject constructor(private val context: Context) {

    fun getDownloadString(size: String): String = context.getString(R.string.info_download_size_text, size)
}
