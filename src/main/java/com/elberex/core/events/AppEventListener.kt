package com.elberex.core.events

/**
 * Receives the events of [AppEventBus] while registered with it.
 */
interface AppEventListener {
    fun onEvent(event: AppEvent)
}
