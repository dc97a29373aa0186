package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * The company's names for the kinds of user groups (null when the company does not use a kind).
 */
class ConfigurationGroupsBean(
    val region: String?,
    val city: String?,
    val position: String?,
    val team: String?,
    val department: String?,
    val assignment: String?,
    val role: String?
) : Serializable
