/*
 * Loads a task by id through TasksApiService and turns it into a ComponentData tree for the
 * details screen, and passes field validation, answer submission, file upload and clearing of the
 * new mark on to the same service. The task's own values become components at the top level, while
 * each of its fields becomes a nested ComponentData inside one ListComponent. Both services are
 * taken from the application assembly when the interactor is built, so later calls reuse them.
 */
package com.elberex.tasks.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsScanEnabledComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TaskFieldDto
import com.elberex.tasks.services.CountingRequestBody
import com.elberex.tasks.services.TasksApiService

class TasksDetailsInteractor : Interactor() {

    private val apiService: TasksApiService =
        BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    suspend fun getTaskById(id: Int): ComponentData? {
        // If the response has no success part or no task, the whole method returns null and builds
        // no components.
        val task = apiService.getTaskById(id).success?.task
        return task?.let {
            ComponentData {
                +IdComponent(task.id)
                // Flags arrive as integers; only the exact value 1 adds the marker component, so
                // 0, null or any other number leaves it out.
                if (task.isNew == 1) {
                    +IsNewComponent
                }
                task.name?.let { name ->
                    +TitleComponent(name)
                }
                task.description?.let { description ->
                    +DescriptionComponent(description)
                }
                // A null limit flag and a value other than 1 are treated alike, and no limit
                // marker is added.
                task.isAnswersLimitReached?.let {
                    if (it == 1) {
                        +IsAnswersLimitReachedComponent
                    }
                }
                task.answersLimitType?.let {
                    +TypeStringComponent(it)
                }
                +task.image?.let { ImageComponent(it) }

                +ProgressComponent(
                    progress = task.answersCount?.toFloat() ?: 0f,
                    total = task.answersLimit?.toFloat() ?: 0f
                )

                // Each field starts with an empty user input, and missing hint or type become
                // empty strings; a task with null fields gets no ListComponent at all.
                task.fields?.let { fields ->
                    +ListComponent(fields.map { field ->
                        ComponentData {
                            +IdComponent(field.id)

                            var name = field.name ?: ""
                            // The asterisk is added only when a name exists, so a required field
                            // named "Email" shows "Email *", while a required field with no name
                            // shows an empty title.
                            if (field.name != null && field.isRequired == 1) {
                                name += " *"
                            }
                            +TitleComponent(name)

                            +DescriptionComponent(field.hint ?: "")
                            +UserInputComponent("")
                            +TypeStringComponent(field.type ?: "")

                            // Only fields whose type equals the date constant are made clickable.
                            if (field.type == TaskFieldDto.TypeDate) {
                                +ClickableComponent()
                            }

                            if (field.isRequired == 1) {
                                +IsNecessarilyComponent
                            }

                            if (field.isScanAvailable == 1) {
                                +IsScanEnabledComponent
                            }
                        }
                    })
                }
            }
        }
    }

    suspend fun isFieldValid(
        taskId: Int,
        fieldId: Int,
        value: String
    ) = apiService.validateField(taskId, fieldId, value)

    suspend fun sendAnswers(id: Int, fields: Map<Int, Answer>) = apiService.sendAnswers(id, fields)

    /**
     * When offline the call is skipped, not queued, so the new mark stays set on the server.
     */
    suspend fun clearIsNew(id: Int) {
        if (isOnline()) {
            apiService.clearIsNew(id)
        }
    }

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Upload progress reaches the caller through the listener, and failures from the service are
     * passed up to the caller.
     */
    @Throws(Throwable::class)
    suspend fun fileUpload(
        id: Int,
        filePath: String,
        listener: CountingRequestBody.ProgressListener
    ) =
        apiService.uploadFile(id, filePath, listener)
}
