package com.elberex.core.services

import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows short messages to the user as toasts in the context of the given view.
 */
object Notifier {

    enum class Length(val toastLength: Int) {
        SHORT(Toast.LENGTH_SHORT),
        LONG(Toast.LENGTH_LONG)
    }

    @JvmStatic
    fun notify(view: View, @StringRes textRes: Int, length: Length) {
        Toast.makeText(view.context, textRes, length.toastLength).show()
    }

    @JvmStatic
    fun notify(view: View, text: String?, length: Length) {
        Toast.makeText(view.context, text, length.toastLength).show()
    }
}
