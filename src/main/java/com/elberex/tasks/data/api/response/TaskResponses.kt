package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Image
import com.elberex.core.data.api.Pagination
import java.io.Serializable

/** A task (JSON keys are the property names; flags are numbers, 1 is set). */
class TaskDto(
    val id: Int,
    val name: String?,
    val description: String?,
    val isNew: Int?,
    val image: Image?,
    val isAnswersLimitReached: Int?,
    val answersLimitType: String?,
    val answersLimit: Int?,
    val answersCount: Int?,
    val isCheckRequired: Int?,
    val successfulCompletionText: String?,
    val submitForReviewText: String?,
    val fields: List<TaskFieldDto>?
) : Serializable

class TaskResponseDto(val task: TaskDto?)

class FileUploadResponse(val token: String?)

/** An answer to a task; createdAt in seconds. */
class AnswerDto(
    val id: Int,
    val status: Int,
    val createdAt: Long,
    val comment: String?,
    val isNew: Int?,
    val task: TaskDto,
    val fields: List<AnswerFieldDto>
)

class AnswerFieldDto(val id: Int, val name: String?, val value: String?, val fileSize: Long?, val type: String?)

class AnswerDetailResponse(val answer: AnswerDto)

class TasksResponse : BaseElberexBean<TasksResponse.Data, Any>() {
    class Data(val tasks: List<TaskDto>?, val meta: Meta?)
    class Meta(val hasNew: Int?, val pagination: Pagination?)
}

class AnswersResponse : BaseElberexBean<AnswersResponse.Data, Any>() {
    class Data(val answers: List<AnswerDto>?, val meta: Meta?)
    class Meta(val hasChangedStatuses: Int?, val pagination: Pagination?)
}
