/*
 * Builds a Material dialog around the inflated download layout, shows it at once and returns the
 * shown dialog, so the caller owns updating and closing it.
 */
package com.elberex.tasks.screens.details

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.string
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DownloadDialog {

    companion object {

        operator fun invoke(context: Context, onCancelClick: () -> Unit): AlertDialog {
            val view = View.inflate(context, R.layout.dialog_download, null)
            // With setCancelable(false), back presses and outside taps cannot close the dialog;
            // only the cancel button or the caller can.
            return MaterialAlertDialogBuilder(context)
                .setTitle(R.string.common_sending_title)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton(
                    context.string(R.string.common_cancel_button)
                ) { dialog, _ ->
                    onCancelClick()
                    dialog.dismiss()
                    // After the callback runs and the dialog closes, this clears the upload text
                    // and progress bar of the inflated view.
                    view.findViewById<TextView>(R.id.upload_text).text = ""
                    view.findViewById<ProgressBar>(R.id.upload_progress).progress = 0
                }
                .show()
        }
    }
}
