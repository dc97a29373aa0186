/*
 * Fetches every page of a paged request into one list. executeRequest supplies each page and
 * setPagination supplies its metadata, which run reads to pick the next page and to decide when to
 * stop.
 */
package com.elberex.core.services

import com.elberex.core.data.api.Pagination

abstract class PaginationRequestExecutor<NetworkModel : Any> {

    var result: MutableList<NetworkModel> = mutableListOf()
    private var pagination: Pagination? = null
    var currentCountDownloadedObject: Int = 0

    fun setPagination(p: Pagination) {
        pagination = p
    }

    abstract suspend fun executeRequest(page: Int): List<NetworkModel>?
    suspend fun run(): List<NetworkModel> {
        var page = 0
        var partOfResult: List<NetworkModel>? = executeRequest(page)
        while (true) {
            // The count grows by perPage, not by the items received. With perPage 20 and
            // totalCount 45, pages 0 to 2 bring it to 60 and the loop stops. Without pagination
            // both values are 0, so only one request runs.
            currentCountDownloadedObject += pagination?.perPage ?: 0
            val totalCountObject = pagination?.totalCount ?: 0
            partOfResult?.let {
                result.addAll(it)
            }
            page = pagination?.currentPage ?: page
            page++
            val isFinish = currentCountDownloadedObject >= totalCountObject
            if (isFinish) break else partOfResult = executeRequest(page)
        }
        return result
    }
}
