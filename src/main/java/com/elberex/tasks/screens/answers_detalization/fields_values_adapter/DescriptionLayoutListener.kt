/*
 * Runs once after the description is laid out and decides whether to show openFullPanel, which
 * removes the line limit when tapped.
 */
package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View
import android.view.ViewTreeObserver

class DescriptionLayoutListener(private val holder: AnswerDetailsFieldValueHolder,
                                private val descriptionData: String?) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregisters first, so later layout passes, including the one caused by expanding, do not
        // repeat this check.
        holder.description.viewTreeObserver.removeOnGlobalLayoutListener(this)
        holder.description.layout?.let {
            // The laid out text differs from the full text when it was truncated by maxLines
            if (it.text.toString() != descriptionData.toString()) {
                holder.openFullPanel.visibility = View.VISIBLE
                holder.openFullPanel.setOnClickListener {
                    holder.openFullPanel.visibility = View.GONE
                    holder.description.maxLines = Int.MAX_VALUE
                }
            } else {
                holder.openFullPanel.visibility = View.GONE
            }
        }
    }
}
