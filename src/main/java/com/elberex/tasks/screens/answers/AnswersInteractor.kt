package com.elberex.tasks.screens.answers

import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.*
import com.elberex.tasks.services.TasksApiService

/**
 * Reads the pages of the answers and of the tasks.
 */
class AnswersInteractor : Interactor() {

    private val apiService = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)

    /** The page's answers and the list's meta. */
    suspend fun getAnswersByPage(page: Int): Pair<List<AnswerDto>, AnswersResponse.Meta> {
        val data = apiService.getAnswersByPage(page).success
        return Pair(data?.answers.orEmpty(), data?.meta ?: AnswersResponse.Meta(null, null))
    }

    suspend fun getTasksByPage(page: Int): TasksResponse = apiService.getTasksByPage(page)
}
