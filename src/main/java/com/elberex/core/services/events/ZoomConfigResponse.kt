package com.elberex.core.services.events

import com.google.gson.annotations.SerializedName

/**
 * What joining the video conference of an event needs.
 */
class ZoomConfigResponse(
        @SerializedName("meeting_id") val meetingId: String?,
        val password: String?
)
