/*
 * Loads one answer's details from the tasks API and turns them into a ComponentData tree for the
 * details screen. It can also clear the answer's new flag, but only while the device is online.
 * The three services are looked up from the application assembly when the interactor is built.
 * getDetails puts task-level components at the top and a ListComponent of rows below them. Each
 * row carries an AnswerDetailsType string so the screen can tell the rows apart.
 */
package com.elberex.tasks.screens.answers_detalization

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.AnswerDetailResponse
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksApiService

class AnswersDetalizationInteractor : Interactor() {

    /**
     * Each service is resolved once per interactor instance, at construction time.
     */
    private val apiService: TasksApiService = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)
    val stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * Returns an empty ComponentData when the response has no success body. Otherwise the result
     * holds the task id, the task name (an empty string when it is null) and the row list.
     */
    suspend fun getDetails(id: Int): ComponentData {
        val response = apiService.getAnswersDetails(id)
        response.success?.let { answersDetailsResponse: AnswerDetailResponse ->
            return ComponentData {
                // The limit marker is added only when the flag is exactly 1; any other value
                // leaves it out.
                if (answersDetailsResponse.answer.task.isAnswersLimitReached == 1) {
                    +IsAnswersLimitReachedComponent
                }
                +IdComponent(answersDetailsResponse.answer.task.id)
                +TitleComponent(answersDetailsResponse.answer.task.name ?: "")
                // Rows keep a fixed order: status, send time, the reviewer comment if present, the
                // field heading if there are fields, then one row per field. For example, an
                // answer with no comment and two fields gives five rows.
                val data = arrayListOf<ComponentData>().apply {
                    //Статус
                    add(ComponentData {
                        +TitleComponent(stringProvider.getStatusString())
                        +IndicatorComponent(answersDetailsResponse.answer.status)
                        +TypeStringComponent(AnswerDetailsType.STATUS)
                    })
                    //Вы отправили
                    add(ComponentData {
                        +TitleComponent(stringProvider.getYouSendString())
                        +DescriptionComponent(stringProvider.getDateWithInTime(answersDetailsResponse.answer.createdAt))
                        +TypeStringComponent(AnswerDetailsType.SEND_TIME)
                    })
                    //Коментарии от ревизора
                    if (!answersDetailsResponse.answer.comment.isNullOrEmpty()) {
                        add(ComponentData {
                            +TitleComponent(stringProvider.getCommentFromRevizorString())
                            +DescriptionComponent(answersDetailsResponse.answer.comment)
                            +TypeStringComponent(AnswerDetailsType.COMMENT)
                        })
                    }
                    // The heading row is added only when at least one field exists, so it never
                    // sits above an empty field section.
                    if (!answersDetailsResponse.answer.fields.isNullOrEmpty()) {
                        add(ComponentData {
                            +TitleComponent(stringProvider.getAnswerFieldLableString())
                            +TypeStringComponent(AnswerDetailsType.FIELDS_LABEL)
                        })
                    }
                    // Each field becomes one row, and a null fileSize is passed on as 0.
                    addAll(answersDetailsResponse.answer.fields.map {
                        ComponentData {
                            +TypeStringComponent(AnswerDetailsType.FIELD_VALUE)
                            +TitleComponent(it.name)
                            +DescriptionComponent(it.value)
                            +IsFileComponent(it.fileSize ?: 0L)
                            +TypeFieldComponent(it.type)
                        }
                    })
                }
                +ListComponent(data)
            }
        } ?: return ComponentData()
    }

    /**
     * When offline, the request is skipped and nothing here retries it.
     */
    suspend fun clearIsNew(id: Int) {
        if (isOnline()) {
            apiService.clearIsNewAnswers(id)
        }
    }


    /**
     * Asks the network provider whether there is a connection; in this class only clearIsNew calls
     * it.
     */
    private fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }


}
