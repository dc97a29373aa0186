package com.elberex.core.services.configuration.data

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A way to log in that the company offers: "login" (login and password) or an outside provider
 * (sso, ldap, ...), with its button's label and image and the provider's id in params.
 */
class AuthTypeDto(
    val type: String,
    val image: Image?,
    @SerializedName("button_label") val buttonLabel: String?,
    val params: Params?
) : Serializable {

    class Params(val id: Int) : Serializable
}
