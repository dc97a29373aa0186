/*
 * Draws a sticky header over a RecyclerView. On each draw it finds the header position of the
 * first visible child and binds that row into one cached ViewHolder made by the adapter. It
 * measures the row to the list's width and draws it at the top. A header row coming up underneath
 * pushes it up and, with fadeOut, lowers its alpha.
 */
package com.elberex.core.view.decorators

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pins the topmost row's header (a row of [list]'s adapter, on [background] if given) over the
 * list; the next header pushes it up, fading it when [fadeOut].
 */
class StickHeaderItemDecoration(
    private val list: RecyclerView,
    private val headers: StickyHeaderInterface,
    private val fadeOut: Boolean,
    private val background: Drawable?
) : RecyclerView.ItemDecoration() {

    interface StickyHeaderInterface {
        /** The item's header position (its own for a header), or RecyclerView.NO_POSITION. */
        fun getHeaderPositionForItem(itemPosition: Int): Int

        fun isHeader(itemPosition: Int): Boolean
    }

    private var holder: RecyclerView.ViewHolder? = null

    @Suppress("UNCHECKED_CAST")
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val top = parent.getChildAt(0)?.let(parent::getChildAdapterPosition) ?: return
        val position = if (top < 0) top else headers.getHeaderPositionForItem(top)
        if (position < 0) return
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is created once, with the view type of the first header drawn, and every
        // later header is bound into it.
        val header = holder ?: adapter.onCreateViewHolder(list, adapter.getItemViewType(position)).also { holder = it }
        adapter.onBindViewHolder(header, position)
        val view = header.itemView
        background?.let { view.background = it }
        view.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // The next header is the first later child whose top lies within the pinned header's
        // height.
        val next = (1 until parent.childCount).map(parent::getChildAt)
            .firstOrNull { it.top in 1..view.height && parent.getChildAdapterPosition(it).let { p -> p >= 0 && headers.isHeader(p) } }
        // Example: with a 60 px header and the next header at top 20, the offset is -40, so the
        // header moves up 40 px. When faded, it draws at alpha 255*20/60 = 85.
        val offset = (next?.top ?: view.height) - view.height
        val count = if (fadeOut && offset < 0) {
            c.saveLayerAlpha(0f, 0f, view.width.toFloat(), parent.height.toFloat(), 255 * (view.height + offset) / view.height)
        } else c.save()
        c.translate(0f, offset.toFloat())
        view.draw(c)
        c.restoreToCount(count)
    }
}
