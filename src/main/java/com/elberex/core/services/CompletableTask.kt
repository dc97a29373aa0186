package com.elberex.core.services

/**
 * Handed to a running [Task]: the task calls [complete] when it has finished, and the
 * [TaskManager] moves on to the next one.
 */
interface CompletableTask {
    fun complete()
}
