package com.elberex.tasks.screens.details

internal inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long = sumOf(selector)

/** The block's value when true, else null. */
internal inline fun <T> Boolean.thenReturn(block: () -> T): T? = if (this) block() else null
