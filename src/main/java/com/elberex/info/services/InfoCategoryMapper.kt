/*
 * Maps one stored InfoCategory to a ComponentData for the category list, deciding from the data
 * which optional components to add. Download info, the new-material count, the new flag and the
 * device-specific HTML file are derived here, while download status and progress always start at
 * NONE and zero.
 */
package com.elberex.info.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.data.local.InfoCategory
import javax.inject.Inject

internal class InfoCategoryMapper @Inject constructor(
    @IsTablet val isTablet: Boolean

) : Mapper<InfoCategory, ComponentData> {

    private val stringProvider: InfoStringProvider = BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)

    override fun map(from: InfoCategory) = ComponentData {
        +IdComponent(from.id)
        +TitleComponent(from.title)
        +from.image?.let(::ImageComponent)
        // With no downloadable, or a size of 0 or less, neither a download component nor a size
        // description is added; otherwise FileSizeUtils makes the size readable for the
        // description.
        from.downloadable?.takeIf { it.size > 0 }?.let { downloadable ->
            +DownloadableComponent(downloadable)
            +DescriptionComponent(
                stringProvider
                    .getDownloadString(FileSizeUtils.readableFileSize(downloadable.size)))
        }
        +DownloadStatusComponent(DownloadStatus.NONE)
        +ProgressComponent(0f, 0f)
        +IsNewCountComponent(
            from.subcategories.sortedByDescending { it.order }.map { subcategory -> subcategory.materials }.flatten()
                .count { material -> material.statistic?.isNew == true }
        )
        +if (from.statistic?.isNew == true) { IsNewComponent } else { null }
        +from.html?.let { html ->
            (if (isTablet) html.desktop else html.mobile)?.let(::ApiFileComponent)
        }
    }
}
