/*
 * Pairs an answer value with an optional file size that defaults to null.
 */
package com.elberex.tasks.data.api.response

class Answer(
        val value : String,
        val fileSize : Long? = null
)
