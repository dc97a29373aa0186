package com.elberex.core.services.synchronization

/** Hears the end of a synchronization. */
interface UpdateListener {
    fun onEndUpdate()

    fun onError(e: Exception)
}

/** For a synchronization whose end no one waits for. */
class EmptyUpdateListener : UpdateListener {
    override fun onEndUpdate() {}

    override fun onError(e: Exception) {}
}
