/*
 * Fills a ComponentData for one material inside a subcategory and counts new materials through a
 * shared Ref.IntRef. The caller owns the counter and can pass the same one to each material's
 * lambda, reading the total afterwards.
 */
package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.info.data.local.InfoMaterial
import kotlin.jvm.internal.Ref

internal class InfoSubCategoryMapperMapLambda(private val material: InfoMaterial, private val newCount: Ref.IntRef) : (ComponentData) -> Unit {

    override fun invoke(data: ComponentData) {
        with(data) {
            +IdComponent(material.id)
            +ParentIdComponent(material.subcategoryId)
            +TitleComponent(material.title)
            +ItemComponent(material)
            +OrderComponent(material.order)
            // Link materials always get a link component, with a null url passed on as an empty
            // string.
            if (material.isLink) {
                +LinkUseTokenComponent(material.url.orEmpty(), material.useIntegrationToken)
            }
            +material.image?.let(::ImageComponent)
            +DescriptionComponent(material.shortDescription)
            material.statistic?.let { statistic ->
                if (statistic.isNew) {
                    // Incremented on every invoke for a new material, so invoking twice for the
                    // same material counts it twice.
                    newCount.element++
                    +IsNewComponent
                }
                if (statistic.isFavorite) +IsFavoriteComponent
            }
            +PdfSettingsComponent(material.customSettings)
        }
    }
}
