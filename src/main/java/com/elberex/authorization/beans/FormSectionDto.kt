package com.elberex.authorization.beans

import java.io.Serializable

/**
 * One section of the verification form that the form screens step through.
 */
class FormSectionDto(val id: Int, val title: String?) : Serializable
