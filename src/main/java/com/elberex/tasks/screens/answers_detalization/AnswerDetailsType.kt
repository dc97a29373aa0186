/*
 * String keys that tag each detail row by kind (status, send time, comment, field heading, field
 * value) and name the image and file types.
 */
package com.elberex.tasks.screens.answers_detalization

class AnswerDetailsType {
    companion object {
        const val FIELDS_LABEL = "date"
        const val STATUS = "status"
        const val SEND_TIME = "send_time"
        const val FIELD_VALUE = "field_value"
        const val COMMENT = "comment"
        const val TYPE_IMAGE = "image"
        const val TYPE_FILE = "file"
    }
}
