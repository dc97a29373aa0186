package com.elberex.core.services.events

import com.google.gson.annotations.SerializedName

/**
 * The body of POST events: the same selection as the query of GET events.
 */
class EventsRequest(
        val scope: String,
        val filters: List<Int>? = null,
        val offset: Int? = null,
        @SerializedName("text_query") val textQuery: String? = null
)
