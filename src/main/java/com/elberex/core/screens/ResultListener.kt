package com.elberex.core.screens

/**
 * Takes the result a screen hands back to the one that opened it.
 */
interface ResultListener<T> {
    fun onResult(data: T)
}
