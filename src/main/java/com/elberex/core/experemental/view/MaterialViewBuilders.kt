package com.elberex.core.experemental.view

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.view.ElberexImageComponentView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.elberex.core.R
import com.elberex.core.dp

/*
 * The builders of material rows and of the views in their slots.
 */

/**
 * Adds a material row (see [MaterialViewDsl]) filling the frame's width.
 */
fun FrameGroupDsl.materialView(block: MaterialViewDsl.() -> Unit): LinearLayout {
    val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    add(row, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    MaterialViewDsl(row).block()
    return row
}

/**
 * Adds the high-emphasis title, with id R.id.title.
 */
fun FrameGroupByIdDsl.titleHigh(): TextView {
    val title = TextView(context).apply {
        id = R.id.title
        TextViewCompat.setTextAppearance(this, com.google.android.material.R.style.TextAppearance_MaterialComponents_Subtitle1)
    }
    return add(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
}

/**
 * Adds the arrow that shows a row opens something.
 */
fun FrameGroupByIdDsl.verticalArrow(): ImageView {
    val arrow = ImageView(context).apply {
        setImageDrawable(ContextCompat.getDrawable(context,
                com.google.android.material.R.drawable.material_ic_keyboard_arrow_right_black_24dp))
    }
    return add(arrow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
}

/** A list row's root frame (as wide as the list; -1, -2: MATCH_PARENT, WRAP_CONTENT). */
fun ViewGroup.frame(block: FrameGroupDsl.() -> Unit) = FrameLayout(context).apply {
    layoutParams = ViewGroup.LayoutParams(-1, -2)
    FrameGroupDsl(this).block()
}

/** Adds a file row (see [AnswerFileViewDsl]). */
fun FrameGroupDsl.answerFileView(block: AnswerFileViewDsl.() -> Unit) =
    add(LinearLayout(context), FrameLayout.LayoutParams(-1, -2)).also { AnswerFileViewDsl(it).block() }

/** Adds a text field (R.id.input) with its edit text (R.id.text). */
fun FrameGroupDsl.input() = add(TextInputLayout(context).apply {
    id = R.id.input
    addView(TextInputEditText(context).apply { id = R.id.text })
}, FrameLayout.LayoutParams(-1, -2))

/** Builds a text view of a slot. */
class TextViewDsl(val textView: TextView) : ViewDsl(textView) {
    var maxLines by textView::maxLines
}

private fun FrameGroupByIdDsl.textView(id: Int, style: Int, text: String?, maxLines: Int, block: TextViewDsl.() -> Unit) =
    add(TextView(context).apply {
        this.id = id
        TextViewCompat.setTextAppearance(this, style)
        this.text = text
        this.maxLines = maxLines
        TextViewDsl(this).block()
    }, LinearLayout.LayoutParams(-1, -2))

/** Adds the title (R.id.title). */
fun FrameGroupByIdDsl.titleTextHigh(text: String? = null, maxLines: Int = Int.MAX_VALUE, block: TextViewDsl.() -> Unit = {}) =
    textView(R.id.title, R.style.Title, text, maxLines, block)

/** Adds the caption (R.id.title_caption). */
fun FrameGroupByIdDsl.titleCaption(block: TextViewDsl.() -> Unit = {}) =
    textView(R.id.title_caption, R.style.Caption, null, Int.MAX_VALUE, block)

/** Adds the text (R.id.text). */
fun FrameGroupByIdDsl.text(text: String? = null, maxLines: Int = Int.MAX_VALUE, block: TextViewDsl.() -> Unit = {}) =
    textView(R.id.text, R.style.Title, text, maxLines, block)

/** Adds the divider line (R.id.line, a TextView that holders colour). */
fun FrameGroupByIdDsl.line() = add(TextView(context).apply { id = R.id.line }, LinearLayout.LayoutParams(-1, 2))

/** Adds the file icon (R.id.image). */
fun FrameGroupByIdDsl.materialIconFile() = group.dp(40f).let { size ->
    add(ElberexImageComponentView(context).apply { id = R.id.image },
        LinearLayout.LayoutParams(size, size).apply { setMargins(0, size / 4, size / 4, size / 4) })
}
