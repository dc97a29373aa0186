package com.elberex.core.services.synchronization

/**
 * A failed module synchronization; [shouldStopSync] says whether the whole synchronization must
 * stop.
 */
class SynchronizationException(message: String?, private val stopSync: Boolean, cause: Throwable? = null) :
        Exception(message, cause) {

    fun shouldStopSync(): Boolean = stopSync
}
