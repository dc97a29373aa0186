package com.elberex.core.services.events

/**
 * The body of events/clear-is-new: the events whose "new" flag is dropped.
 */
class EventsDropNewRequest(val ids: List<Int>)
