package com.elberex.authorization.services

/**
 * One module's data synchronization, run as one step of the splash's data sync. A module
 * registers its own in the assembly:
 * `Multibinder.newSetBinder(binder(), ModuleSync::class.java).addBinding().to(...)` in AppModule.
 */
interface ModuleSync {

    /**
     * Synchronizes the module's data; runs off the UI thread. A failure throws, a
     * SynchronizationException saying whether the whole sync must stop.
     */
    fun sync()
}
