/*
 * Lets the user pick a download quality, offering hd and sd only where available and labelling
 * each with its size. When fewer than two are available, the listener gets the item's current
 * quality and no dialog is shown. Otherwise it gets the key the user taps.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.widget.ArrayAdapter
import com.elberex.core.R
import com.elberex.core.string
import com.elberex.core.services.QualityDownloadable
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class QualityDialogProvider {

    companion object {
        /**
         * A linked set keeps hd listed before sd in the dialog.
         */
        private val qualityStringsRes = linkedSetOf(
            "hd" to R.string.learn_video_load_select_qlity_hd_button,
            "sd" to R.string.learn_video_load_select_qlity_sd_button
        )
    }

    fun showQualityDialog(
        context: Context,
        qualityDownloadable: QualityDownloadable,
        listener: (id: Int?, quality: String?) -> Unit
    ) {
        val options = qualityStringsRes
            .mapNotNull { (key, value) ->
                if (!qualityDownloadable.hasQuality(key)) return@mapNotNull null
                // Converts bytes to megabytes for the label, e.g. 52428800 / 1024 / 1024f gives
                // 50.0.
                val mb = qualityDownloadable.getSize(key) / 1024 / 1024f
                key to context.string(value, mb)
            }
        // With fewer than two qualities there is nothing to choose from
        if (options.size < 2) {
            listener(qualityDownloadable.id, qualityDownloadable.quality)
            return
        }

        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.learn_video_load_select_qlity_alert_text)
            .setAdapter(
                ArrayAdapter(context, R.layout.choose_quality_item, options.map { it.second })
            ) { _, which ->
                listener(qualityDownloadable.id, options[which].first)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
