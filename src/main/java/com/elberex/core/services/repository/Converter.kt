package com.elberex.core.services.repository

/**
 * Turns one whole piece of data (e.g. everything read from a database) into another form.
 */
interface Converter<F, T> {
    fun convert(data: F): T
}
