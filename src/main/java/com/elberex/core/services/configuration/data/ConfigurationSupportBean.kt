package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * How users reach the company's support: mail, phone, an FAQ page and the Intercom chat's keys.
 */
class ConfigurationSupportBean(
    val mail: String?,
    val phone: String?,
    val faq: String?,
    @SerializedName("intercom_app_id") val intercomAppId: String?,
    @SerializedName("intercom_key") val intercomKey: String?
) : Serializable
