package com.elberex.core.services

/**
 * A server error carrying its numeric code (for example 4009-4011: an access code is needed).
 */
class CodeException(val code: Int, message: String? = null) : Exception(message)
