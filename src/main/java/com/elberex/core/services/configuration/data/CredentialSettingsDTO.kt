package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * What users log in with ("email", "phone" or "login").
 */
class CredentialSettingsDTO(
    @SerializedName("login_type") val loginType: String?
) : Serializable
