/*
 * Fetches tasks page 1 on the IO dispatcher and reports hasNew under index 0, or 0 when it is
 * missing; failures are only printed.
 */
package com.elberex.tasks.screens.answers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AnswersTabletPresenter.checkIsNewTasks() {
    try {
        val tasksResponse = withContext(Dispatchers.IO) {
            interactor.getTasksByPage(1)
        }
        listener?.isNewChanged(0, tasksResponse.success?.meta?.hasNew ?: 0)
    } catch (e: Throwable) {
        e.printStackTrace()
    }

}
