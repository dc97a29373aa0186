package com.elberex.tasks.screens.answers.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.experemental.view.frame
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R
import com.elberex.tasks.data.api.response.AnswerDto
import com.elberex.tasks.screens.answers.showAnswerStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The answers history: answers (view type 0, an [AnswerDto] each) under date headers (1). Binding
 * the last row tells [downScrollListener]; the selected answer is highlighted.
 */
class AnswersAdapter(
    private val clickListener: OnComponentClickListener,
    private val downScrollListener: OnDownScrollListener
) : ComponentAdapter(), StickHeaderItemDecoration.StickyHeaderInterface {

    private var selectedId: Int? = null
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun getItemViewType(position: Int) = if (isHeader(position)) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?) =
        if (type == 1) DateHolder(parent.frame(DateFrameInit(parent))) else AnswerHolder(parent.frame(AnswerFrameInit(parent)))

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (position == itemCount - 1) downScrollListener.onScrollIsDown()
    }

    override fun isHeader(itemPosition: Int) = getItem(itemPosition)[TypeStringComponent::class.java]?.type == DATE

    override fun getHeaderPositionForItem(itemPosition: Int) =
        (itemPosition downTo 0).firstOrNull(::isHeader) ?: RecyclerView.NO_POSITION

    fun setSelected(item: ComponentData) {
        item[IdComponent::class.java]?.let { setSelectedById(it.id) }
    }

    fun setSelectedById(id: Int) {
        selectedId = id
        notifyDataSetChanged()
    }

    private inner class AnswerHolder(view: View) : ComponentHolder(view) {
        init {
            view.setOnClickListener { clickListener.onComponentClick(actualData, null) }
        }

        override fun refreshState(actualData: ComponentData) {
            val answer = actualData[ItemComponent::class.java]?.item as AnswerDto
            showAnswerStatus(answer.status, itemView.findViewById(R.id.indicator), itemView.findViewById(R.id.title))
            itemView.findViewById<TextView>(R.id.comment).apply {
                text = answer.comment
                visibility = if (answer.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.text).text = answer.task.name
            itemView.findViewById<TextView>(R.id.time).text = timeFormat.format(Date(answer.createdAt * 1000))
            itemView.setBackgroundResource(if (answer.id == selectedId) R.color.divider else 0)
        }
    }

    private class DateHolder(view: View) : ComponentHolder(view) {
        override fun refreshState(actualData: ComponentData) {
            itemView.findViewById<TextView>(R.id.date).text = actualData[TitleComponent::class.java]?.title
        }
    }

    companion object {
        /** The type of a date header's item. */
        const val DATE = "date"
    }
}
