/*
 * Loads a drawable resource and returns a tinted copy of it, or null when the resource yields no
 * drawable.
 */
package com.elberex.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** Tints drawables. */
object TintUtils {

    @JvmStatic
    fun setDrawableTint(context: Context, @DrawableRes drawable: Int, @ColorRes color: Int): Drawable? =
        ContextCompat.getDrawable(context, drawable)?.let {
            // mutate keeps the tint off other users of the drawable's shared state.
            DrawableCompat.wrap(it).mutate().apply { DrawableCompat.setTint(this, ContextCompat.getColor(context, color)) }
        }
}
