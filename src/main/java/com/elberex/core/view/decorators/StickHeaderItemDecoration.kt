package com.elberex.core.view.decorators

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the topmost visible rows drawn at the top of [list]; the next header pushes
 * it up (fading it when [fadeOut]). The header is a row of the list's own adapter, drawn on
 * [headerBackground] when one is given.
 */
class StickHeaderItemDecoration(
    list: RecyclerView,
    private val headers: StickyHeaderInterface,
    private val fadeOut: Boolean,
    private val headerBackground: Drawable?
) : RecyclerView.ItemDecoration() {

    /**
     * What the adapter tells about its headers.
     */
    interface StickyHeaderInterface {
        /** The position of the header that the item is under (itself for a header), or RecyclerView.NO_POSITION. */
        fun getHeaderPositionForItem(itemPosition: Int): Int

        fun isHeader(itemPosition: Int): Boolean
    }

    private var header: RecyclerView.ViewHolder? = null
    private var headerPosition = RecyclerView.NO_POSITION

    init {
        list.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headerPosition = RecyclerView.NO_POSITION
            }
        })
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val top = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(top)
        if (topPosition == RecyclerView.NO_POSITION) return
        val position = headers.getHeaderPositionForItem(topPosition)
        if (position == RecyclerView.NO_POSITION) return
        val view = headerView(parent, position)
        val next = (0 until parent.childCount).map { parent.getChildAt(it) }
            .firstOrNull { it.bottom > view.height && it.top <= view.height }
        val nextPosition = next?.let { parent.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
        val offset = if (nextPosition != RecyclerView.NO_POSITION && nextPosition != position &&
            headers.isHeader(nextPosition)) next!!.top - view.height else 0
        val count = c.save()
        c.translate(0f, offset.toFloat())
        if (fadeOut && offset < 0) {
            c.saveLayerAlpha(0f, 0f, view.width.toFloat(), view.height.toFloat(), 255 * (view.height + offset) / view.height)
        }
        view.draw(c)
        c.restoreToCount(count)
    }

    @Suppress("UNCHECKED_CAST")
    private fun headerView(parent: RecyclerView, position: Int): View {
        val adapter = parent.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = header ?: adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)).also {
            header = it
            headerBackground?.let { background -> it.itemView.background = background }
        }
        if (position != headerPosition) {
            headerPosition = position
            adapter.onBindViewHolder(holder, position)
            val view = holder.itemView
            view.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.AT_MOST)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        return holder.itemView
    }
}
