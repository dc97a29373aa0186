/*
 * Paints a one-dp divider along the bottom of each visible row that hasLine accepts. The divider
 * runs from 16 dp inside the row's left edge to its right edge, in the divider colour.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.*
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

/**
 * Draws a divider under each row that [hasLine] picks, indented by the 16 dp of a row without an
 * image.
 */
class StubPaddingNoImageLineDecorator(
    context: Context,
    private val hasLine: (parent: RecyclerView, position: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.divider) }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Rows without an adapter position, such as rows being removed, get a negative value
            // and no line.
            val position = parent.getChildAdapterPosition(child)
            if (position >= 0 && hasLine(parent, position)) {
                // translationY is added so the line follows rows while they animate.
                val bottom = child.bottom + child.translationY
                c.drawRect(child.left + 16 * density, bottom - density, child.right.toFloat(), bottom, paint)
            }
        }
    }
}
