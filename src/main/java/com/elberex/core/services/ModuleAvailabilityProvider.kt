package com.elberex.core.services

import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/** A module is available when the configuration's settings name it. */
class ModuleAvailabilityProvider @Inject constructor(private val configuration: ConfigurationManager) {
    fun isModuleAvailable(module: String) = configuration.settings?.containsKey(module) == true
}
