package com.elberex.info.screens

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.info.InfoEvents

/**
 * Receives the favourite changes of materials from the event bus.
 */
interface FavoriteListener : AppEventListener {

    fun onFavoriteChanged(materialId: Int, isFavorite: Boolean)

    override fun onEvent(event: AppEvent) {
        if (event is InfoEvents.InfoFavoriteChanged) onFavoriteChanged(event.materialId, event.isFavorite)
    }
}
