package com.elberex.tasks.screens.answers.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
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
 * The answers history's rows: answers (view type 0) under date headers (1). Binding the last row
 * tells [downScrollListener]; a tapped answer goes to [clickListener]; the selected one is
 * highlighted.
 */
class AnswersAdapter(
    private val clickListener: OnComponentClickListener,
    private val downScrollListener: OnDownScrollListener
) : ComponentAdapter(), StickHeaderItemDecoration.StickyHeaderInterface {

    private var selectedId: Int? = null
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun getItemViewType(position: Int) = if (isHeader(position)) 1 else 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        if (type == 1) DateHolder(parent.frame(DateFrameInit(parent)))
        else AnswerHolder(parent.frame(AnswerFrameInit(parent)))

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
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
        private val indicator: View = view.findViewById(R.id.indicator)
        private val status: TextView = view.findViewById(R.id.title)
        private val comment: TextView = view.findViewById(R.id.comment)
        private val title: TextView = view.findViewById(R.id.text)
        private val time: TextView = view.findViewById(R.id.time)

        init {
            view.setOnClickListener { clickListener.onComponentClick(actualData, null) }
        }

        override fun refreshState(actualData: ComponentData) {
            val answer = actualData[ItemComponent::class.java]?.item as AnswerDto
            showAnswerStatus(answer.status, indicator, status)
            comment.text = answer.comment
            comment.visibility = if (answer.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
            title.text = answer.task.name
            time.text = timeFormat.format(Date(answer.createdAt * 1000))
            itemView.setBackgroundColor(
                if (answer.id == selectedId) ContextCompat.getColor(itemView.context, R.color.divider) else Color.TRANSPARENT
            )
        }
    }

    private class DateHolder(view: View) : ComponentHolder(view) {
        private val date: TextView = view.findViewById(R.id.date)

        override fun refreshState(actualData: ComponentData) {
            date.text = actualData[TitleComponent::class.java]?.title
        }
    }

    companion object {
        /** The type of a date header's item. */
        const val DATE = "date"
    }
}
