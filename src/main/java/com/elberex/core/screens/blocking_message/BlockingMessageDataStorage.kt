/*
 * Writes the blocking-messages flag to the key-value store under one fixed key.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * Remembers whether the logged-in user has blocking messages waiting.
 */
class BlockingMessageDataStorage @Inject constructor(private val store: KeyValueStore) {

    /**
     * Each call overwrites the earlier value; false is stored as a value, not removed.
     */
    fun setBlockingMessageFlag(hasBlockingMessages: Boolean) {
        store.setBoolean(HAS_BLOCKING_MESSAGES, hasBlockingMessages)
    }

    private companion object {
        const val HAS_BLOCKING_MESSAGES = "has_blocking_messages"
    }
}
