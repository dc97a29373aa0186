/*
 * Writes one string under "value" into a JSON object, which TasksApiService.validateField sends as
 * its whole request body.
 */
package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder

internal class FieldValueBuilder(
    private val value: String
) : (JsonObjectBuilder) -> Unit {

    override fun invoke(
        builder: JsonObjectBuilder
    ) {
        with(builder) {
            to(
                name = "value",
                value = value
            )
        }
    }
}
