package com.elberex.core.services.synchronization

/**
 * Progress of a synchronization: how many of [totalModules] modules are already synchronized.
 */
class SyncState(
        @JvmField val totalModules: Int,
        @JvmField val synchronizedModules: Int
)
