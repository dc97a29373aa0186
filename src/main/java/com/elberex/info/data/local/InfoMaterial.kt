package com.elberex.info.data.local

import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.Image
import com.elberex.core.data.api.PdfSettingsBean
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField

/**
 * A material of a subcategory, as the server sends it and the local table keeps it: a text, a link
 * or a document (a material with an attachment).
 */
class InfoMaterial {
    @DatabaseField(id = true) var id = 0
    @DatabaseField(foreign = true) var subcategory: InfoSubcategory? = null
    @DatabaseField var title: String? = null
    @SerializedName("short_description") @DatabaseField var shortDescription: String? = null
    @DatabaseField var description: String? = null
    @DatabaseField var url: String? = null
    @SerializedName("is_link") @DatabaseField var isLink = false
    @SerializedName("use_integration_token") @DatabaseField var useIntegrationToken = false
    @DatabaseField var order = 0
    @DatabaseField(dataType = DataType.SERIALIZABLE) var image: Image? = null
    @DatabaseField(dataType = DataType.SERIALIZABLE) var attachment: ApiFile? = null
    @SerializedName("custom_settings") @DatabaseField(dataType = DataType.SERIALIZABLE) var customSettings: PdfSettingsBean? = null
    @DatabaseField(foreign = true, foreignAutoRefresh = true) var statistic: InfoMaterialStatistic? = null

    val subcategoryId get() = subcategory?.id ?: 0

    val isDocument get() = !ApiFile.isEmpty(attachment)
}

/**
 * The user's marks on a material (its id is the material's); viewDate is in seconds, 0 while unseen.
 */
class InfoMaterialStatistic {
    @DatabaseField(id = true) var id = 0
    @SerializedName("is_new") @DatabaseField var isNew = false
    @SerializedName("is_favorite") @DatabaseField var isFavorite = false
    @SerializedName("view_date") @DatabaseField var viewDate = 0
}
