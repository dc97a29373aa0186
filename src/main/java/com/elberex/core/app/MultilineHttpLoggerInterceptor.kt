/*
 * Logs each OkHttp call as one block: method and URL, headers, request body, response body or
 * error, then an end line. The call proceeds before anything is logged, and a failure is rethrown
 * afterwards.
 */
package com.elberex.core.app

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response

import okio.Buffer

class MultilineHttpLoggerInterceptor(val logger: Logger) : Interceptor {
    private val UTF8 = Charset.forName("UTF-8")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val requestStart = "--> ${request.method()} ${request.url()}"

        var error: Throwable? = null
        var response: Response? = null
        try {
            response = chain.proceed(request)
        } catch (e: Throwable) {
            error = e
        }

        // Headers are read from the response's request, so none are logged when the call failed.
        val requestHeaders = response?.request()?.headers()?.let {
            var subBuffer = ""
            for (i in 0 until it.size()) {
                subBuffer += "${it.name(i)}: ${it.value(i)}\n"
            }
            subBuffer
        }

        val requestBody = request.body()
            ?.let { if (it is MultipartBody) null else {  Buffer().run  { it.writeTo(this); readString(UTF8) } } }

        // Reads a copy of the buffered body so the response stays consumable downstream
        val responseBody = response?.body()
            ?.let {
                // Requesting Long.MAX_VALUE bytes pulls the whole body into the source's buffer.
                val source = it.source().apply { request(java.lang.Long.MAX_VALUE) }
                val buffer = source.buffer().clone()
                buffer.readString(UTF8)

            }

        val errorMessage = error?.let { it.localizedMessage }

        val endBuffer = "<-- ${request.method()} ${request.url()}"

        logger.log(requestStart)
        requestHeaders?.let {
            logger.log(it)
        }
        // Long bodies are split into 1024-character pieces, one log call each.
        requestBody?.chunked(1024)?.forEach { logger.log(it) }

        responseBody?.chunked(1024)?.forEach { logger.log(it) }
        errorMessage?.let {
            logger.log(it)
        }
        logger.log(endBuffer)

        error?.let {
            throw it
        }

        // A null response means proceed threw, and that error was already rethrown above.
        return response!!
    }
}
