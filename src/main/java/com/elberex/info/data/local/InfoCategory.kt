package com.elberex.info.data.local

import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.Image
import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import java.io.Serializable

/**
 * A catalog of the info module: its subcategories of materials, its download package and its HTML
 * version for mobile and desktop.
 */
class InfoCategory {
    @DatabaseField(id = true) var id = 0
    @DatabaseField var title: String? = null
    @DatabaseField var order = 0
    @DatabaseField(dataType = DataType.SERIALIZABLE) var image: Image? = null
    @DatabaseField(dataType = DataType.SERIALIZABLE) var downloadable: InfoDownloadable? = null
    @DatabaseField(dataType = DataType.SERIALIZABLE) var html: InfoHtml? = null
    @DatabaseField(foreign = true, foreignAutoRefresh = true) var statistic: InfoCategoryStatistic? = null
    @ForeignCollectionField(eager = true, maxEagerLevel = 2) var subcategories: Collection<InfoSubcategory> = emptyList()
}

class InfoCategoryStatistic {
    @DatabaseField(id = true) var id = 0
    @DatabaseField var isNew = false
}

class InfoSubcategory {
    @DatabaseField(id = true) var id = 0
    @DatabaseField var order = 0
    @DatabaseField(foreign = true) var category: InfoCategory? = null
    @ForeignCollectionField(eager = true) var materials: Collection<InfoMaterial> = emptyList()
}

class InfoHtml(val mobile: ApiFile?, val desktop: ApiFile?) : Serializable

/**
 * A category's download package; equal by id, url and size, as the download queue matches it.
 */
data class InfoDownloadable(private val id: Int, private val url: String, private val size: Long) : Downloadable {
    override fun getType(): String = javaClass.name
    override fun getId() = id
    override fun getUrl() = url
    override fun getSize() = size
    override fun getInnerContent(): List<Downloadable> = emptyList()
    override fun neededForSizeCalculation() = true
}
