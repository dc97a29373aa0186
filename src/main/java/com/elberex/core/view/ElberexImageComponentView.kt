package com.elberex.core.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.data.api.Image

/** An image of a list row: a drawable, or an [Image] of a local file. */
class ElberexImageComponentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun setImage(@DrawableRes drawable: Int) = setImageResource(drawable)

    fun setImage(image: Image) = setImageBitmap(BitmapFactory.decodeFile(image.origin?.url))
}
