package com.elberex.attestation.screens.tests.process

import com.elberex.core.data.common.TestSettings
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/** The configuration's "attestation" test settings. */
class TestSettingsProvider @Inject constructor(private val configuration: ConfigurationManager) {

    fun getSettings() =
        TestSettings(configuration.getModuleSettings("attestation", TestSettings::class.java)?.allowSeeDetails == true)
}
