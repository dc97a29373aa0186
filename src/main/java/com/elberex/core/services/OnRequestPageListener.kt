package com.elberex.core.services

/**
 * Loads the pages of a list for [ScrollDownPagination].
 */
interface OnRequestPageListener {
    /**
     * Loads [page] (from 1) and then calls [onLoaded] with whether more pages follow, or with null
     * when the page could not be had (it is asked for again on the next scroll down).
     */
    fun onRequestPage(page: Int, onLoaded: (hasMore: Boolean?) -> Unit)
}
