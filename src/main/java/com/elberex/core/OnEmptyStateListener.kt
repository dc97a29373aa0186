package com.elberex.core

/**
 * Told when a screen's content becomes empty (true) or not empty (false).
 */
interface OnEmptyStateListener {
    fun onStateChanged(isEmpty: Boolean)
}
