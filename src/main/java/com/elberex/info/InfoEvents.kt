package com.elberex.info

import com.elberex.core.events.AppEvent

/**
 * The events of the info module.
 */
object InfoEvents {

    class InfoFavoriteChanged(val materialId: Int, val isFavorite: Boolean) : AppEvent
}
