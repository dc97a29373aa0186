package com.elberex.core.events

/**
 * An event sent through [AppEventBus]. Each module names its events in a holder such as
 * [CoreEvents].
 */
interface AppEvent
