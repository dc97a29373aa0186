package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Image
import com.elberex.core.data.api.Pagination
import java.io.Serializable

// The task API's replies (JSON keys are the property names). Flags are numbers: 1 is set.

/** A task, with its fields when read by id. answersLimitType: "day", "week" or "month". */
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

/** The uploaded file's token, sent as the file field's value. */
class FileUploadResponse(val token: String?)

/** An answer of the user to a task; status is its review state. Times are in seconds. */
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
