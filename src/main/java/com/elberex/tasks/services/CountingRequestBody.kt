/*
 * Streams a byte array to an OkHttp sink in 8192-byte chunks and reports the running total and the
 * full size after each chunk.
 */
package com.elberex.tasks.services

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/** A request body of bytes that reports how many are written, chunk by chunk. */
class CountingRequestBody(
    private val content: ByteArray,
    private val contentType: MediaType?,
    private val progressListener: ProgressListener
) : RequestBody() {

    interface ProgressListener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }

    override fun contentType() = contentType

    override fun contentLength() = content.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        var written = 0
        do {
            // The last chunk is the remainder. 20000 bytes go as 8192, 8192 and 3616, reporting
            // 8192, 16384 and 20000.
            val count = minOf(CHUNK, content.size - written)
            sink.write(content, written, count)
            written += count
            // The loop body runs before the check, so an empty array writes zero bytes once and
            // reports 0 of 0.
            progressListener.onRequestProgress(written.toLong(), contentLength())
        } while (written < content.size)
    }

    private companion object {
        const val CHUNK = 8192
    }
}
