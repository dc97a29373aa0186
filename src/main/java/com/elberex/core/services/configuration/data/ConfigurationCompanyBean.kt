package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * The company the app serves.
 */
class ConfigurationCompanyBean(
    val id: Int,
    val name: String?
) : Serializable
