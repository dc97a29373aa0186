/*
 * Serializable holder for company branding, carrying only a nullable domain.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class CompanyBrandingDto(
    val domain: String?
) : Serializable
