package com.elberex.core.services

/**
 * Loads the pages of a list for [ScrollDownPagination].
 */
interface OnRequestPageListener {
    /** Loads [page] (from 1), then calls [onLoaded] with whether more follow, or null when it failed. */
    fun onRequestPage(page: Int, onLoaded: (hasMore: Boolean?) -> Unit)
}
