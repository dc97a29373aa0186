package com.elberex.authorization

import android.content.Context
import javax.inject.Inject

/**
 * Turns an error code (the app's own 5xxxx codes or the server's) into the text shown to the user.
 */
class ErrorHandler @Inject constructor(private val context: Context) {

    /**
     * A code with a text of its own gets that text. Any other code gets the server's [message]
     * when there is one, else the string [defaultTextRes] (when not 0), else a text naming the code.
     */
    fun getStringForErrorWithContext(code: Int, message: String?, defaultTextRes: Int): String {
        val textRes = TEXTS[code]
        return when {
            textRes != null -> context.getString(textRes)
            !message.isNullOrEmpty() -> message
            defaultTextRes != 0 -> context.getString(defaultTextRes)
            else -> context.getString(R.string.auth_unknown_d_error, code)
        }
    }

    private companion object {
        val TEXTS = mapOf(
                50001 to R.string.auth_connection_50001_error,
                50014 to R.string.auth_empty_login_50014_error,
                50015 to R.string.auth_empty_password_50015_error,
                3001 to R.string.auth_wrong_credentials_3001_error,
                3002 to R.string.auth_login_taken_3002_error,
                3003 to R.string.auth_oauth_failed_3003_error
        )
    }
}
