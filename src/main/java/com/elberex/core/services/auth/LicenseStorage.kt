/*
 * Persists one acceptance flag in the key-value store under a single key; nothing here ever writes
 * false, so acceptance stays once it is set.
 */
package com.elberex.core.services.auth

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Remembers that the user accepted the license agreement.
 */
@Singleton
class LicenseStorage @Inject constructor(private val store: KeyValueStore) {

    fun setLicenseAccepted() = store.setBoolean(KEY_LICENSE_ACCEPTED, true)

    fun isLicenseAccepted(): Boolean = store.getBoolean(KEY_LICENSE_ACCEPTED)

    private companion object {
        const val KEY_LICENSE_ACCEPTED = "license_accepted"
    }
}
