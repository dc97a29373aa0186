package com.elberex.core.services

/**
 * The group of a [Task] in the [TaskManager] queue; groups run in ascending [order].
 */
data class Scope(val order: Int) : Comparable<Scope> {
    override fun compareTo(other: Scope): Int = order.compareTo(other.order)
}
