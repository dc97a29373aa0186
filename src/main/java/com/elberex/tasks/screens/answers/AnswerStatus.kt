package com.elberex.tasks.screens.answers

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.tasks.R

/**
 * Shows an answer's review status (0 on review, 1 accepted, 2 rejected) as the indicator's colour
 * and its name.
 */
internal fun showAnswerStatus(status: Int, indicator: View, name: TextView) {
    val (color, text) = when (status) {
        1 -> R.color.status_success_core to R.string.tasks_status_accepted
        2 -> R.color.status_failure_core to R.string.tasks_status_rejected
        else -> R.color.status_in_progress_core to R.string.tasks_status_on_review
    }
    (indicator.background as GradientDrawable).setColor(ContextCompat.getColor(indicator.context, color))
    name.setText(text)
}
