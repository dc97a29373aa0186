package com.elberex.core.events

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app-wide event bus: registered listeners receive every fired event on the UI thread.
 */
@Singleton
class AppEventBus @Inject constructor() {

    private val listeners = CopyOnWriteArrayList<AppEventListener>()
    private val handler = Handler(Looper.getMainLooper())

    fun addListener(listener: AppEventListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: AppEventListener) {
        listeners.remove(listener)
    }

    /**
     * Hands the event to the listeners on the UI thread, at once when called on it.
     */
    fun fireEventOnUiThread(event: AppEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fire(event)
        } else {
            handler.post { fire(event) }
        }
    }

    private fun fire(event: AppEvent) {
        listeners.forEach { it.onEvent(event) }
    }
}
