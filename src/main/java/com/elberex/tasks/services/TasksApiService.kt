/*
 * Wraps a Retrofit interface for the task endpoints: paged lists of tasks and answers, task and
 * answer details, field validation, sending answers, clearing "is new" flags and file upload. Each
 * method takes the proxy from getRetrofitService, builds any JSON body with the json helper and
 * the builder classes, and returns the decoded response. sendAnswers reshapes the error log into a
 * list of answer ids. uploadFile reads a content URI into bytes and posts them as multipart data
 * along with the owner id.
 */
package com.elberex.tasks.services

import android.net.Uri
import android.webkit.MimeTypeMap
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.RequestHelper
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.FileUtils
import com.elberex.core.utils.json
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.AnswerDetailResponse
import com.elberex.tasks.data.api.response.AnswersResponse
import com.elberex.tasks.data.api.response.FileUploadResponse
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TasksResponse
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Retrofit client for the task endpoints. Only the two paged calls run errorChecker; every other
 * call returns the raw BaseElberexBean, so callers must read success and error themselves.
 */
@Singleton
class TasksApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker,
    private val requestHelper: RequestHelper
) : RetrofitInteractorService<TasksApiService.ITasksRetrofit>(
    baseUrl,
    okHttpClient,
    eventBus
) {

    override fun getServiceClass(): Class<ITasksRetrofit> {
        return ITasksRetrofit::class.java
    }

    /**
     * Leaves per-page at the interface default of 20; `also` runs checkError on the response and
     * then returns that same response.
     */
    suspend fun getTasksByPage(page: Int): TasksResponse {
        return getRetrofitService().getTasksByPage(page).also {
            errorChecker.checkError(it)
        }
    }

    suspend fun getTaskById(id: Int): BaseElberexBean<TaskResponseDto, Any> {
        return getRetrofitService().getTaskById(id)
    }

    suspend fun getAnswersByPage(
        page: Int
    ): AnswersResponse {
        return getRetrofitService().getAnswersByPage(page).also {
            errorChecker.checkError(it)
        }
    }

    /**
     * The body is {"value": value}, and the path carries both the task id and the field id.
     */
    suspend fun validateField(
        taskId: Int,
        fieldId: Int,
        value: String
    ): BaseElberexBean<Int, Any> {
        return getRetrofitService().validateField(
            taskId = taskId,
            fieldId = fieldId,
            json = json { FieldValueBuilder(value = value)(this) }
        )
    }

    /**
     * The body is {"answers": [...]}, with one object per map entry in the map's iteration order;
     * an empty map sends an empty array.
     */
    suspend fun sendAnswers(
        id: Int,
        fields: Map<Int, Answer>
    ): BaseElberexBean<TaskResponseDto, List<Int>?> {
        val response = getRetrofitService().sendAnswers(
            id = id,
            json = json {
                to(
                    name = "answers",
                    value = fields.map { entry ->
                        json { AnswerFieldBuilder(entry = entry)(this) }
                    }
                )
            }
        )
        // Only success and error are passed to the returned bean; the response's data is not
        // passed on.
        return BaseElberexBean(
            success = response.success,
            error = response.error?.let { error ->
                ErrorBean<List<Int>?>().apply {
                    // Code and message are copied unchanged, and the log is narrowed below. Gson
                    // reads numbers inside untyped maps as Double, so a log of
                    // {"answers":[{"id":3.0},{"id":"x"}]} becomes [3]. Entries without a numeric
                    // id are dropped, and a log of any other shape becomes null.
                    this.code = error.code
                    this.message = error.message
                    // The server lists the rejected answers under "answers"; only their ids are kept
                    this.log = ((error.log as? Map<*, *>)?.get("answers") as? List<*>)
                        ?.mapNotNull {
                            ((it as? Map<*, *>)?.get("id") as? Double)?.toInt()
                        }
                }
            }
        )
    }

    /**
     * Posts {"id": id} to tasks/clear-is-new.
     */
    suspend fun clearIsNew(id: Int): BaseElberexBean<Int, Any> {
        return getRetrofitService().clearIsNew(
            json = json {
                to(
                    name = "id",
                    value = id
                )
            }
        )
    }

    /**
     * Same {"id": id} body as clearIsNew, sent to the answer statuses endpoint instead.
     */
    suspend fun clearIsNewAnswers(id: Int): BaseElberexBean<Int, Any> {
        return getRetrofitService().clearIsNewAnswersStatuses(
            json = json {
                to(
                    name = "id",
                    value = id
                )
            }
        )
    }

    suspend fun getAnswersDetails(
        id: Int
    ): BaseElberexBean<AnswerDetailResponse, Any> {
        return getRetrofitService().getAnswersDetails(id)
    }

    /**
     * `value` is a URI string that is parsed with Uri.parse; `id` is sent as the multipart
     * owner_id.
     */
    suspend fun uploadFile(
        id: Int,
        value: String,
        listener: CountingRequestBody.ProgressListener
    ): BaseElberexBean<FileUploadResponse, Any> {
        val parts = mutableListOf<MultipartBody.Part>()
        val context = BaseApp.getApplication()
        val resolver = context.contentResolver
        val uri = Uri.parse(value)
        // `file` serves two purposes: it is the fallback byte source and it supplies the extension
        // for the MIME type.
        val file = FileUtils.getFile(context, uri)

        // If the resolver is null, fileBytes is null. If opening the descriptor throws, the bytes
        // come from `file` instead. If the descriptor or the stream is null, fileBytes is null
        // with no fallback.
        val fileBytes = resolver?.run {
            try {
                openAssetFileDescriptor(uri, "r")
                    ?.createInputStream()?.use { it.readBytes() }
            } catch (exception: Throwable) {
                file.readBytes()
            }
        }

        // The "file" part is added only when bytes were read; otherwise the request carries only
        // owner_id.
        fileBytes?.run {
            val start = maxOf(uri.toString().lastIndexOf("."), uri.toString().lastIndexOf("/") + 1)
            val description = uri.toString().substring(start)
            // The cut string passes through Transliterate and then serves as the part's filename.
            val fileName = Transliterate.transliterate(description)
            // The type comes from the extension of `file`, not of the URI. An unknown extension
            // gives "", which OkHttp 3's MediaType.parse turns into null, so the body then has no
            // content type.
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file.extension)
                ?: ""
            // The listener is handed to CountingRequestBody along with the bytes already read.
            val requestFile = CountingRequestBody(
                content = fileBytes,
                contentType = MediaType.parse(mimeType),
                progressListener = listener
            )
            MultipartBody.Part.createFormData(
                "file",
                fileName,
                requestFile
            ).also {
                parts.add(it)
            }
        }
        // owner_id is always added, after any file part.
        MultipartBody.Part.createFormData(
            "owner_id",
            id.toString()
        ).also {
            parts.add(it)
        }
        // The raw bean is returned without checkError, so the caller must inspect success and
        // error.
        return getRetrofitService().fileUpload(
            multipart = parts
        )
    }

    /**
     * Paths are relative to baseUrl; both paged calls default per-page to 20.
     */
    interface ITasksRetrofit {

        @GET("tasks")
        suspend fun getTasksByPage(
            @Query("page") page: Int,
            @Query("per-page") perPage: Int = 20
        ): TasksResponse

        @GET("tasks/answers")
        suspend fun getAnswersByPage(
            @Query("page") page: Int,
            @Query("per-page") perPage: Int = 20
        ): AnswersResponse

        @GET("tasks/{id}")
        suspend fun getTaskById(
            @Path("id") id: Int
        ): BaseElberexBean<TaskResponseDto, Any>

        @POST("tasks/{task_id}/answers/{field_id}/validate")
        suspend fun validateField(
            @Path("task_id") taskId: Int,
            @Path("field_id") fieldId: Int,
            @Body json: JsonObject
        ): BaseElberexBean<Int, Any>

        /**
         * The error log is declared as a Map here; sendAnswers in the outer class still reads it
         * through casts.
         */
        @POST("tasks/{task_id}/answers")
        suspend fun sendAnswers(
            @Path("task_id") id: Int,
            @Body json: JsonObject
        ): BaseElberexBean<TaskResponseDto, Map<String, Any>>

        @POST("tasks/clear-is-new")
        suspend fun clearIsNew(
            @Body json: JsonObject
        ): BaseElberexBean<Int, Any>

        @POST("tasks/answers/statuses/clear-is-new")
        suspend fun clearIsNewAnswersStatuses(
            @Body json: JsonObject
        ): BaseElberexBean<Int, Any>

        @GET("tasks/answers/{answer_id}")
        suspend fun getAnswersDetails(
            @Path("answer_id") id: Int
        ): BaseElberexBean<AnswerDetailResponse, Any>

        /**
         * Each element of the list goes out as a separate part of one multipart request.
         */
        @Multipart
        @POST("file/upload")
        suspend fun fileUpload(
            @Part multipart: MutableList<MultipartBody.Part>
        ): BaseElberexBean<FileUploadResponse, Any>
    }
}
