/*
 * Extends the app's text field with one tappable icon at its end. setAction stores the icon and
 * the tap action, and isActionVisible hides or shows the icon. Each change redraws only the end
 * compound drawable. Touches on the icon area are kept from the text field and run the action on
 * release.
 */
package com.elberex.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.TextViewCompat

/**
 * The app's text field. It can carry an action: an icon at its end that does something when
 * tapped (clear the text, show the password); [isActionVisible] shows or hides that icon.
 */
class ElberexEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var actionIcon: Drawable? = null
    private var onAction: (() -> Unit)? = null

    var isActionVisible: Boolean = true
        set(value) {
            field = value
            showActionIcon()
        }

    fun setAction(icon: Drawable?, action: () -> Unit) {
        actionIcon = icon
        onAction = action
        showActionIcon()
    }

    fun setActionIcon(icon: Drawable?) {
        actionIcon = icon
        showActionIcon()
    }

    private fun showActionIcon() {
        val drawables = TextViewCompat.getCompoundDrawablesRelative(this)
        // Relative order is start, top, end, bottom, so only index 2 is replaced: by the action
        // icon, or by nothing while hidden.
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawables[0], drawables[1], if (isActionVisible) actionIcon else null, drawables[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = actionIcon
        val action = onAction
        // Every touch on the visible icon is consumed, so the field sees none of them; the action
        // runs only on ACTION_UP.
        if (icon != null && action != null && isActionVisible && isOnIcon(event, icon)) {
            if (event.action == MotionEvent.ACTION_UP) {
                action()
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun isOnIcon(event: MotionEvent, icon: Drawable): Boolean {
        // The hit zone is the icon's width plus drawable padding, measured from the left edge in
        // right-to-left layouts and from the right edge otherwise. Example: with a 48 px icon, 8
        // px padding and 32 px paddingRight on a 500 px field, x from 412 on counts.
        val iconWidth = icon.intrinsicWidth + compoundDrawablePadding
        return if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            event.x <= paddingLeft + iconWidth
        } else {
            event.x >= width - paddingRight - iconWidth
        }
    }
}
