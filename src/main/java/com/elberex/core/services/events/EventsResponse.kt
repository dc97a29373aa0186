package com.elberex.core.services.events

/**
 * A page of events.
 */
class EventsResponse(val events: List<EventResponse>)
