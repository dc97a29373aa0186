/*
 * Keeps one status code for each question in an int array and draws each code as a plain coloured
 * bar. setSize starts a fresh strip and updateItem changes one bar, each telling RecyclerView
 * exactly what to redraw.
 */
package com.elberex.certification.widgets

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.core.dp

/**
 * The question-progress strip of [ToolbarView]: one small bar a question, coloured by its [IndicatorType].
 */
class QuestionIndicatorAdapter : RecyclerView.Adapter<QuestionIndicatorAdapter.Holder>() {

    @IntDef(NOT_ANSWERED, CURRENT, CORRECT, WRONG)
    @Retention(AnnotationRetention.SOURCE)
    annotation class IndicatorType

    companion object {
        const val NOT_ANSWERED = 0
        const val CURRENT = 1
        const val CORRECT = 2
        const val WRONG = 3
        /**
         * Ordered to match the constants, so a status is used directly as an index: CURRENT (1)
         * picks status_in_progress_core.
         */
        private val colors = intArrayOf(R.color.status_none_core, R.color.status_in_progress_core,
            R.color.status_success_core, R.color.status_failure_core)
    }

    private var statuses = IntArray(0)

    /** A strip of [size] questions, none answered. */
    fun setSize(size: Int) {
        // A new IntArray is zero-filled, so every question starts as NOT_ANSWERED (0).
        statuses = IntArray(size)
        notifyDataSetChanged()
    }

    fun updateItem(position: Int, @IndicatorType status: Int) {
        // position must lie in 0 until the size last given to setSize, or the array write throws.
        statuses[position] = status
        notifyItemChanged(position)
    }

    override fun getItemCount() = statuses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(View(parent.context).apply {
        // At density 2.0 a bar is 48 by 8 pixels with a 4-pixel end margin.
        layoutParams = RecyclerView.LayoutParams(parent.dp(24f), parent.dp(4f)).apply { marginEnd = parent.dp(2f) }
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, colors[statuses[position]]))
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
