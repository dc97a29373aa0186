package com.elberex.core.services

import java.util.LinkedList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/*
 * Task queue. Keeps the added tasks grouped and sorted by Scope and runs them one at a time.
 * The queue moves on to the next task only after the running one has completed.
 */
class TaskManager : CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Scopes run in sorted key order. Within a scope, higher priority runs first and ties keep
     * insertion order.
     */
    private val queue = sortedMapOf<Scope, LinkedList<Task>>()
    private var running = false
    private var currentTask: Task? = null
    private var job: Job? = null

    fun add(task: Task) {
        // A non-negative id replaces a queued task with the same id in this scope and cancels a
        // running task with that id. Negative ids are never deduplicated.
        if (task.id >= 0) {
            remove(task.scope, task.id)
        }
        queue.getOrPut(task.scope) { LinkedList() }.let { list ->
            list.add(task)
            if (list.size > 1) {
                list.sortByDescending { it.priority }
            }
        }
        if (!running) {
            running = true
            run()
        }
    }

    fun taskCount(): Int = queue.values.sumOf { it.size }

    fun remove(scope: Scope, id: Int) {
        if (currentTask?.id == id) {
            cancel()
        }
        queue[scope]?.removeAll { it.id == id }
        if (queue[scope]?.isEmpty() == true) {
            queue.remove(scope)
        }
    }

    fun cancel() {
        coroutineContext.cancelChildren()
        currentTask = null
        running = false
    }

    fun run() {
        val lastJob = job
        job = launch {
            // Joins the previous loop first so only one executeQueue runs at a time.
            lastJob?.cancelAndJoin()
            executeQueue()
        }
    }

    private suspend fun executeQueue() {
        while (queue.isNotEmpty()) {
            val key = queue.firstKey()
            val deferred = CompletableDeferred<Unit>()
            val task = queue[key]?.poll() ?: continue
            if (queue[key]?.isEmpty() == true) {
                queue.remove(key)
            }
            running = true
            currentTask = task
            try {
                // The queue moves on only after complete() is called, so a task that never calls
                // it holds the queue. Exceptions are printed and the next task starts; a
                // cancellation ends the loop.
                task.execute(object : CompletableTask {
                    override fun complete() {
                        deferred.complete(Unit)
                    }
                })
                deferred.await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        running = false
        currentTask = null
    }

    fun newTask(): Task = Task(this)
}
