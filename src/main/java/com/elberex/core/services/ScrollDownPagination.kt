package com.elberex.core.services

/**
 * Asks [listener] for the next page on each scroll down, one at a time, until none follow.
 */
class ScrollDownPagination(private val listener: OnRequestPageListener) : OnDownScrollListener {

    private var nextPage = 1
    private var isLoading = false
    private var hasMore = true

    fun reset() {
        nextPage = 1
        isLoading = false
        hasMore = true
    }

    override fun onScrollIsDown() {
        if (isLoading || !hasMore) return
        isLoading = true
        listener.onRequestPage(nextPage) { more ->
            isLoading = false
            if (more != null) {
                nextPage++
                hasMore = more
            }
        }
    }
}
