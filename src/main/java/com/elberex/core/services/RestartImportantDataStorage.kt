package com.elberex.core.services

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * Keeps what must survive an app restart for an update: the position the user was at before the
 * update.
 */
class RestartImportantDataStorage @Inject constructor(private val store: KeyValueStore) {

    fun clearCurrentPositionBeforeUpdate() {
        store.setString(CURRENT_POSITION_BEFORE_UPDATE, null)
    }

    private companion object {
        const val CURRENT_POSITION_BEFORE_UPDATE = "current_position_before_update"
    }
}
