/*
 * Fills a ComponentData with the components describing one InfoMaterial, as a function object that
 * takes the target data. Optional fields add a component only when present, while the error stub
 * image and PDF settings are added for every material.
 */
package com.elberex.info.services

import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.info.R
import com.elberex.info.data.local.InfoMaterial

internal class InfoMaterialMapperMapLambda(private val from: InfoMaterial) : (ComponentData) -> Unit {

    override fun invoke(data: ComponentData) {
        with(data) {
            +IdComponent(from.id)
            +ParentIdComponent(from.subcategoryId)
            +TitleComponent(from.title)
            +from.url?.takeIf { from.isLink }?.let(::LinkComponent)
            +from.attachment?.let(::ApiFileComponent)
            +from.description?.let(::DescriptionComponent)
            +from.image?.let(::ImageComponent)
            +ImageErrorComponent(R.drawable.ic_stub_material_component)
            // Without a statistic the material is treated as neither new nor favorite.
            from.statistic?.let { statistic ->
                if (statistic.isNew) +IsNewComponent
                if (statistic.isFavorite) +IsFavoriteComponent
            }
            +PdfSettingsComponent(from.customSettings)
        }
    }
}
