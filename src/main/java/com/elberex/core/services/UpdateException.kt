package com.elberex.core.services

/**
 * A failed update of app data; [shouldStopSync] says whether the synchronization must stop.
 */
class UpdateException(message: String?, private val stopSync: Boolean, cause: Throwable? = null) :
        Exception(message, cause) {

    fun shouldStopSync(): Boolean = stopSync
}
