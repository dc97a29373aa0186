package com.elberex.core.experemental.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Base of the builders that make row views in code: sets the padding of the built [view]
 * (in pixels).
 */
open class ViewDsl(val view: View) {

    val context: Context
        get() = view.context

    fun paddingLeft(px: Int) = view.setPadding(px, view.paddingTop, view.paddingRight, view.paddingBottom)

    fun paddingTop(px: Int) = view.setPadding(view.paddingLeft, px, view.paddingRight, view.paddingBottom)

    fun paddingRight(px: Int) = view.setPadding(view.paddingLeft, view.paddingTop, px, view.paddingBottom)

    fun paddingBottom(px: Int) = view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, px)

    fun paddingHorizontal(px: Int) = view.setPadding(px, view.paddingTop, px, view.paddingBottom)
}

/**
 * A builder of a view group: its builders add their views to [group].
 */
open class ViewGroupDsl(val group: ViewGroup) : ViewDsl(group) {

    fun <T : View> add(child: T, params: ViewGroup.LayoutParams): T {
        group.addView(child, params)
        return child
    }
}
