package com.elberex.learningprograms.providers

import androidx.annotation.DrawableRes
import com.elberex.core.R

/**
 * The icon of each material type for a light background.
 */
class MaterialIconProvider {

    @DrawableRes
    fun getIconLight(type: String?): Int = when (type) {
        "video" -> R.drawable.ic_material_video_bg_light
        "test" -> R.drawable.ic_material_test_bg_light
        "certificate" -> R.drawable.ic_material_certificate_bg_light
        else -> R.drawable.ic_material_document_bg_light
    }
}
