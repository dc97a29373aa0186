/*
 * Describes one task form field as received from the API, with nullable attributes, integer flags
 * for required and scan availability, and named type strings.
 */
package com.elberex.tasks.data.api.response

class TaskFieldDto(
    val id: Int,
    val type: String?,
    val order: Int?,
    val name: String?,
    val hint: String?,
    val isRequired: Int?,
    val isScanAvailable: Int?
) {
    companion object {
        const val TypeText = "text"
        const val TypeFile = "file"
        const val TypeImage = "image"
        const val TypeDate = "datetime"
        const val TypeEmail = "email"
        const val TypePhone = "phone"
        const val TypeNumber = "number"
    }

}
