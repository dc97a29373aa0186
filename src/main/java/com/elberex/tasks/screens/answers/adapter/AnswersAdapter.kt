/*
 * Lays out the answers list for a sticky-header decoration. A row counts as a header when its
 * TypeStringComponent type is DATE, and every other row is an answer. The decoration calls
 * isHeader and getHeaderPositionForItem to find the header to pin. Taps go to clickListener, and a
 * selection kept here by answer id repaints the chosen row. showAnswerStatus is shared with the
 * details screen's status row.
 */
package com.elberex.tasks.screens.answers.adapter

import android.view.*
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.*
import com.elberex.core.data.components.*
import com.elberex.core.experemental.view.frame
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R
import com.elberex.tasks.data.api.response.AnswerDto
import java.text.SimpleDateFormat
import java.util.*

/**
 * Answers (type 0, an [AnswerDto] each) under date headers (1); binding the last row tells
 * [downScrollListener].
 */
class AnswersAdapter(
    private val clickListener: OnComponentClickListener,
    private val downScrollListener: OnDownScrollListener
) : ComponentAdapter(), StickHeaderItemDecoration.StickyHeaderInterface {

    // Id of the answer to highlight; it stays null until setSelectedById is called, and until then
    // no row is highlighted.
    private var selectedId: Int? = null
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun getItemViewType(position: Int) = if (isHeader(position)) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?) =
        if (type == 1) DateHolder(parent.frame(DateFrameInit(parent))) else AnswerHolder(parent.frame(AnswerFrameInit(parent)))

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // This runs again on each rebind of the last row, including after notifyDataSetChanged, so
        // the listener can be told more than once.
        if (position == itemCount - 1) downScrollListener.onScrollIsDown()
    }

    override fun isHeader(itemPosition: Int) = getItem(itemPosition)[TypeStringComponent::class.java]?.type == DATE

    // Walks back from the item to the nearest header at or above it. With headers at 0 and 4, item
    // 6 gives 4 and item 3 gives 0. With no header above, it gives NO_POSITION.
    override fun getHeaderPositionForItem(itemPosition: Int) =
        (itemPosition downTo 0).firstOrNull(::isHeader) ?: RecyclerView.NO_POSITION

    fun setSelected(item: ComponentData) {
        // An item without an IdComponent leaves the selection unchanged.
        item[IdComponent::class.java]?.let { setSelectedById(it.id) }
    }

    fun setSelectedById(id: Int) {
        selectedId = id
        // Redraws every row, because both the old and the new selected rows need repainting and
        // their positions aren't kept.
        notifyDataSetChanged()
    }

    private inner class AnswerHolder(view: View) : ComponentHolder(view) {
        init {
            // actualData is read at click time, so the listener gets the item the holder is bound
            // to at that moment.
            view.setOnClickListener { clickListener.onComponentClick(actualData, null) }
        }

        override fun refreshState(actualData: ComponentData) {
            // Non-header rows must carry an AnswerDto in their ItemComponent; anything else fails
            // this cast.
            val answer = actualData[ItemComponent::class.java]?.item as AnswerDto
            showAnswerStatus(answer.status, itemView.findViewById(R.id.indicator), itemView.findViewById(R.id.title))
            itemView.findViewById<TextView>(R.id.comment).apply {
                text = answer.comment
                visibility = if (answer.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.text).text = answer.task.name
            // createdAt is in seconds and Date takes milliseconds, so 90 becomes 90000.
            itemView.findViewById<TextView>(R.id.time).text = timeFormat.format(Date(answer.createdAt * 1000))
            // Resource 0 clears the background, so a recycled holder loses an earlier highlight.
            itemView.setBackgroundResource(if (answer.id == selectedId) R.color.divider else 0)
        }
    }

    private class DateHolder(view: View) : ComponentHolder(view) {
        override fun refreshState(actualData: ComponentData) {
            itemView.findViewById<TextView>(R.id.date).text = actualData[TitleComponent::class.java]?.title
        }
    }

    companion object {
        const val DATE = "date"
    }
}

/**
 * Shows an answer's review status (0 on review, 1 accepted, 2 rejected) as the indicator's colour
 * and its name.
 */
internal fun showAnswerStatus(status: Int, indicator: View, name: TextView) {
    // Any status other than 1 or 2, unknown ones included, shows as on review.
    val (color, text) = when (status) {
        1 -> R.color.status_success_core to R.string.tasks_status_accepted
        2 -> R.color.status_failure_core to R.string.tasks_status_rejected
        else -> R.color.status_in_progress_core to R.string.tasks_status_on_review
    }
    (indicator.background as GradientDrawable).setColor(ContextCompat.getColor(indicator.context, color))
    name.setText(text)
}
