package com.elberex.core.services.analytics

import android.util.Log
import javax.inject.Singleton

/**
 * Stand-in for the outside analytics service, which can't be had here: every action and error is
 * only written to the log through android.util.Log.
 */
@Singleton
class AnalyticTracker {

    fun sendAction(action: String, vararg attributes: Attribute) {
        Log.i(TAG, action + attributes.joinToString(prefix = " ", separator = ", ") { "${it.name}=${it.value}" })
    }

    fun sendError(message: String) {
        Log.e(TAG, message)
    }

    /**
     * The lengths an event value may have.
     */
    fun getEventValueRange(): IntRange = 1..EVENT_VALUE_MAX_LENGTH

    private companion object {
        const val TAG = "AnalyticTracker"
        const val EVENT_VALUE_MAX_LENGTH = 100
    }
}
