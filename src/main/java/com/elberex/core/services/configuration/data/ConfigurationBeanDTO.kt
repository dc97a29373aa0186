/*
 * Serializable company configuration payload, with Gson annotations mapping snake_case JSON keys
 * onto several properties; branding is the only nullable field.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * Registration availability arrives as an Int rather than a Boolean, so callers compare it
 * numerically, and settings is a plain string-to-string map.
 */
class ConfigurationBeanDTO(
        val company: ConfigurationCompanyBean,
        val groups: ConfigurationGroupsBean,
        val support: ConfigurationSupportBean,
        val settings: HashMap<String, String>,
        @SerializedName("is_registration_available") val isRegistrationAvailable: Int,
        val authTypes: List<AuthTypeDto>,
        @SerializedName("updated_at") val updatedAt: Long,
        @SerializedName("password_policy_collection") val passwordPolicy: ArrayList<PasswordPolicyDTO>,
        val branding: CompanyBrandingDto?,
        @SerializedName("credentials_settings") val credentialsSettings: CredentialSettingsDTO
) : Serializable
