package com.elberex.core.providers

import android.util.Log
import javax.inject.Inject

/**
 * Stand-in for the Intercom support chat, an outside service that can't be had here: its actions
 * are only written to the log.
 */
class IntercomActionsProvider @Inject constructor() {

    /**
     * Would send the logged-in user's data to Intercom.
     */
    fun updateUserCredentionals() {
        Log.i("Intercom", "updateUserCredentionals")
    }
}
