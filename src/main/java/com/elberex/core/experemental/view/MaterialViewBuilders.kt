package com.elberex.core.experemental.view

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.elberex.core.R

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
