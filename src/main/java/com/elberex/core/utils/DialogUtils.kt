package com.elberex.core.utils

import android.app.Dialog
import android.view.View
import android.view.ViewGroup.LayoutParams.*

/** Sizes shown dialogs: two thirds of the screen's width, the full height when fullHeight. */
object DialogUtils {
    @JvmStatic
    fun resizeDialogWindow(dialog: Dialog, view: View, fullHeight: Boolean) =
        dialog.window?.setLayout(view.resources.displayMetrics.widthPixels * 2 / 3, if (fullHeight) MATCH_PARENT else WRAP_CONTENT)
}
