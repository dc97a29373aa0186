/*
 * Fetches answers page 1 on the IO dispatcher and reports its changed-status flag under index 1;
 * failures are only printed.
 */
package com.elberex.tasks.screens.answers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AnswersTabletPresenter.checkIsNewAnswers() {
    try {
        val answersResponse = withContext(Dispatchers.IO) {
            interactor.getAnswersByPage(1)
        }
        listener?.isNewChanged(1, answersResponse.second.hasChangedStatuses)
    } catch (e: Throwable) {
        e.printStackTrace()
    }

}
