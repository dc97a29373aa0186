/*
 * Writes one answer into a JSON object as "id", "value" and "file_size", taking the id from the
 * map key and the other two fields from the Answer; TasksApiService.sendAnswers applies it to each
 * map entry.
 */
package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.tasks.data.api.response.Answer

internal class AnswerFieldBuilder(
    private val entry: Map.Entry<Int, Answer>
) : (JsonObjectBuilder) -> Unit {

    override fun invoke(
        builder: JsonObjectBuilder
    ) {
        with(builder) {
            to(
                name = "id",
                value = entry.key
            )
            to(
                name = "value",
                value = entry.value.value
            )
            to(
                name = "file_size",
                value = entry.value.fileSize
            )
        }
    }
}
