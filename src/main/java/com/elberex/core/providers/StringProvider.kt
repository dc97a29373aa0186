package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.di.annotations.BaseUrl
import javax.inject.Inject

/**
 * Texts that non-view code needs: from the app's resources, and the web address of the server.
 */
class StringProvider @Inject constructor(
        private val context: Context,
        @BaseUrl private val baseUrl: String
) {

    val enter: String
        get() = context.getString(R.string.core_enter_title)

    val enterWithHelp: String
        get() = context.getString(R.string.core_enter_with_help_title)

    /**
     * The server's web address, without the closing "/".
     */
    val webLink: String
        get() = baseUrl.trimEnd('/')
}
