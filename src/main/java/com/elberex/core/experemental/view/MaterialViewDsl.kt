package com.elberex.core.experemental.view

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * Builds a material row: a horizontal line of three slots, [left] and [right] as wide as their
 * content and [middle] taking the rest.
 */
open class MaterialViewDsl(val row: LinearLayout) : ViewGroupDsl(row) {

    fun left(block: FrameGroupByIdDsl.() -> Unit) = slot(0f, block)

    fun middle(block: FrameGroupByIdDsl.() -> Unit) = slot(1f, block)

    fun right(block: FrameGroupByIdDsl.() -> Unit) = slot(0f, block)

    /**
     * Adds a vertical slot; a [weight] above 0 makes it share the free width.
     */
    protected fun slot(weight: Float, block: FrameGroupByIdDsl.() -> Unit): LinearLayout {
        val slot = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val width = if (weight > 0f) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
        add(slot, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, weight))
        FrameGroupByIdDsl(slot).block()
        return slot
    }
}

/** Builds a file row: the [imageContainer] slot, then a column of [textTopContainer] and [bottomContainer]. */
class AnswerFileViewDsl(row: LinearLayout) : MaterialViewDsl(row) {

    private val column by lazy { slot(1f) {} }

    fun imageContainer(block: FrameGroupByIdDsl.() -> Unit) = slot(0f, block)

    fun textTopContainer(block: FrameGroupByIdDsl.() -> Unit) = column.addPart(block)

    fun bottomContainer(block: FrameGroupByIdDsl.() -> Unit) = column.addPart(block)
}

/** Adds a vertical part below the column's earlier ones and builds it. */
internal fun LinearLayout.addPart(block: FrameGroupByIdDsl.() -> Unit) {
    val part = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    addView(part, -1, -2)
    FrameGroupByIdDsl(part).block()
}
