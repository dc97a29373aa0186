package com.elberex.core.experemental.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.*
import android.widget.*
import androidx.core.widget.TextViewCompat
import com.elberex.core.R
import com.elberex.core.dp

/** Builds an answer row: [left], a column of [middleStatusAndComment] and [middle], [right]. */
class AnswerViewDsl(row: LinearLayout) : ViewGroupDsl(row) {

    private val slots = MaterialViewDsl(row)
    private val column by lazy { slots.middle {} }

    fun left(block: FrameGroupByIdDsl.() -> Unit) = slots.left(block)

    fun right(block: FrameGroupByIdDsl.() -> Unit) = slots.right(block)

    fun middleStatusAndComment(block: FrameGroupByIdDsl.() -> Unit) = column.addPart(block)

    fun middle(block: FrameGroupByIdDsl.() -> Unit) = column.addPart(block)
}

/** Builds a date header; its background hides the rows under it. */
class DateViewGroupDsl(private val layout: LinearLayout) : ViewGroupDsl(layout) {

    fun date(block: FrameGroupByIdDsl.() -> Unit) = FrameGroupByIdDsl(layout).block()
}

/** Adds an answer row (see [AnswerViewDsl]). */
fun FrameGroupDsl.answerView(block: AnswerViewDsl.() -> Unit) = materialView {}.apply {
    gravity = Gravity.TOP
    AnswerViewDsl(this).block()
}

/** Adds a date header (see [DateViewGroupDsl]). */
fun FrameGroupDsl.dateView(block: DateViewGroupDsl.() -> Unit) = column().apply {
    setBackgroundColor(Color.WHITE)
    DateViewGroupDsl(this).block()
}

fun FrameGroupDsl.headerView(block: FrameGroupByIdDsl.() -> Unit) = column().apply {
    setPadding(dp(16f), 0, dp(16f), 0)
    FrameGroupByIdDsl(this).block()
}

fun FrameGroupByIdDsl.horizontalView(block: MaterialViewDsl.() -> Unit): LinearLayout {
    val row = add(LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }, LinearLayout.LayoutParams(-1, -2))
    MaterialViewDsl(row).block()
    return row
}

/** Adds the round status indicator (R.id.indicator, a GradientDrawable). */
fun FrameGroupByIdDsl.indicator(): View {
    val size = group.dp(12f)
    val view = View(context).apply {
        id = R.id.indicator
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    }
    return add(view, LinearLayout.LayoutParams(size, size))
}

/** The reviewer's comment, the time, a header's date: captions with their ids. */
fun FrameGroupByIdDsl.comment() = caption(R.id.comment)

fun FrameGroupByIdDsl.time() = caption(R.id.time)

fun FrameGroupByIdDsl.date() = caption(R.id.date)

/** Adds the hidden "show in full" control (R.id.show_full). */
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
