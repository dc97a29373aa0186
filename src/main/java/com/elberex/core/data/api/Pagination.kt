package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName

/**
 * Where a paged list stands: the page just read, the page size and the total number of objects.
 */
class Pagination(
    @SerializedName("current_page") val currentPage: Int,
    @SerializedName("per_page") val perPage: Int,
    @SerializedName("total_count") val totalCount: Int
)
