package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * One rule a new password must meet, with its value (e.g. "min_length", 8) and the text that
 * describes it.
 */
class PasswordPolicyDTO(
    val type: String?,
    val value: Int?,
    val description: String?
) : Serializable
