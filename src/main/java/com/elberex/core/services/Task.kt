package com.elberex.core.services

/**
 * A unit of work for a [TaskManager] (made by [TaskManager.newTask]). A non-negative [id]
 * replaces a queued task with the same id; higher [priority] runs first within its [scope].
 * [action] does the work and must call [CompletableTask.complete] when it is done.
 */
class Task(private val manager: TaskManager) {
    var id: Int = -1
    var scope: Scope = Scope(0)
    var priority: Int = 0
    var action: (CompletableTask) -> Unit = { it.complete() }

    fun execute(task: CompletableTask) {
        action(task)
    }

    /**
     * Puts this task in its manager's queue.
     */
    fun add() {
        manager.add(this)
    }
}
