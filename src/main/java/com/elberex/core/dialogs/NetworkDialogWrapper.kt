package com.elberex.core.dialogs

import android.content.*
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Warns that the network may charge; onContinue runs only when the user goes on. */
class NetworkDialogWrapper {
    fun showNetworkDialog(context: Context, text: Int, onContinue: DialogInterface.OnClickListener) {
        MaterialAlertDialogBuilder(context).setMessage(text).setPositiveButton(android.R.string.ok, onContinue)
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}
