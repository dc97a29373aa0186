package com.elberex.core.experemental.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.elberex.core.R

/*
 * The builders of the answers' rows: an answer, a date header and the parts of the answer details.
 */

/**
 * Builds an answer row: [left] and [right] slots beside a column of the [middleStatusAndComment]
 * and [middle] parts.
 */
class AnswerViewDsl(row: LinearLayout) : ViewGroupDsl(row) {

    private val slots = MaterialViewDsl(row)
    private val column by lazy { slots.middle {} }

    fun left(block: FrameGroupByIdDsl.() -> Unit) = slots.left(block)

    fun right(block: FrameGroupByIdDsl.() -> Unit) = slots.right(block)

    fun middleStatusAndComment(block: FrameGroupByIdDsl.() -> Unit) = part(block)

    fun middle(block: FrameGroupByIdDsl.() -> Unit) = part(block)

    private fun part(block: FrameGroupByIdDsl.() -> Unit) {
        val part = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(part, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        FrameGroupByIdDsl(part).block()
    }
}

/** Builds a date header, whose background hides the rows scrolling under it. */
class DateViewGroupDsl(val layout: LinearLayout) : ViewGroupDsl(layout) {

    fun date(block: FrameGroupByIdDsl.() -> Unit) = FrameGroupByIdDsl(layout).block()
}

/** Adds an answer row (see [AnswerViewDsl]), its slots aligned at the top. */
fun FrameGroupDsl.answerView(block: AnswerViewDsl.() -> Unit) = materialView {}.apply {
    gravity = Gravity.TOP
    AnswerViewDsl(this).block()
}

/** Adds a date header (see [DateViewGroupDsl]). */
fun FrameGroupDsl.dateView(block: DateViewGroupDsl.() -> Unit) = column().apply {
    setBackgroundColor(Color.WHITE)
    DateViewGroupDsl(this).block()
}

/** Adds a section header. */
fun FrameGroupDsl.headerView(block: FrameGroupByIdDsl.() -> Unit) = column().apply {
    val padding = (16 * resources.displayMetrics.density).toInt()
    setPadding(padding, 0, padding, 0)
    FrameGroupByIdDsl(this).block()
}

/** Adds a horizontal line of slots (see [MaterialViewDsl]). */
fun FrameGroupByIdDsl.horizontalView(block: MaterialViewDsl.() -> Unit): LinearLayout {
    val row = add(LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }, LinearLayout.LayoutParams(-1, -2))
    MaterialViewDsl(row).block()
    return row
}

/** Adds the round status indicator (R.id.indicator); its background is a GradientDrawable to colour. */
fun FrameGroupByIdDsl.indicator(): View {
    val size = (12 * context.resources.displayMetrics.density).toInt()
    val view = View(context).apply {
        id = R.id.indicator
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    }
    return add(view, LinearLayout.LayoutParams(size, size))
}

/** Adds the reviewer's comment (R.id.comment). */
fun FrameGroupByIdDsl.comment() = caption(R.id.comment)

/** Adds the time (R.id.time). */
fun FrameGroupByIdDsl.time() = caption(R.id.time)

/** Adds a header's date (R.id.date). */
fun FrameGroupByIdDsl.date() = caption(R.id.date)

/** Adds the control, hidden at first, that shows a cut text whole (R.id.show_full). */
fun FrameGroupByIdDsl.showFullDescription(block: ViewDsl.() -> Unit) = caption(R.id.show_full).apply {
    setText(R.string.tasks_show_full_text)
    visibility = View.GONE
    ViewDsl(this).block()
}

private fun FrameGroupByIdDsl.caption(id: Int): TextView {
    val view = TextView(context).apply {
        this.id = id
        TextViewCompat.setTextAppearance(this, R.style.Caption)
    }
    return add(view, LinearLayout.LayoutParams(-2, -2))
}

private fun FrameGroupDsl.column() =
    add(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }, FrameLayout.LayoutParams(-1, -2))
