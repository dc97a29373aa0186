package com.elberex.core.app

/**
 * Where MultilineHttpLoggerInterceptor writes its lines.
 */
fun interface Logger {
    fun log(message: String)
}
