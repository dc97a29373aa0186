package com.elberex.core.services.repository

/**
 * Maps one item (e.g. a stored row) to another form (e.g. a list item).
 */
interface Mapper<F, T> {
    fun map(from: F): T
}
