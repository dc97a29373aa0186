package com.elberex.core.services.events

import com.google.gson.annotations.SerializedName

/**
 * One event as the server sends it (times in seconds).
 */
class EventResponse(
        val id: Int,
        val title: String?,
        @SerializedName("start_at") val startAt: Long?,
        @SerializedName("end_at") val endAt: Long?
)
