package com.elberex.core.data.api

/**
 * The server's reply envelope: the result on success, or the error (whose log is of type E).
 */
open class BaseElberexBean<S, E>(
    val success: S? = null,
    val error: ErrorBean<E>? = null
)
