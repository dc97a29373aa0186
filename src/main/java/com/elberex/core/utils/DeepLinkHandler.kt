package com.elberex.core.utils

import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * Shows a text whose links open on tap.
 */
class DeepLinkHandler {

    fun handle(view: TextView, text: CharSequence) {
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}
