/*
 * Runs one download at a time. download() stops any running call, resolves the downloadable's URL
 * against the base URL, and streams the response body on OkHttp's thread into a ".part" file next
 * to the target, which it renames when the stream ends. Progress, completion and errors are posted
 * to the main thread. Each is dropped unless its call is still the current one, so pause(),
 * remove() or a newer download() silences an older call. addDownload only selects a downloadable;
 * download starts one.
 */
package com.elberex.downloadable

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.elberex.core.di.annotations.BaseUrl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Downloads one downloadable at a time from the server (URLs relative to the base URL or whole)
 * into the files dir through the app's OkHttpClient, into a ".part" file renamed when complete.
 * The listeners hear it on the main thread.
 */
@Singleton
class FileStorageHandler @Inject constructor(
    context: Context,
    private val client: OkHttpClient,
    @BaseUrl baseUrl: String
) {
    private val baseUrl = HttpUrl.get(baseUrl)
    private val namingRule = AndroidSimpleFilesDirNamingRule(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by addDownload or download and cleared on completion or remove; it is compared with
     * others by type and id only.
     */
    private var current: Downloadable? = null
    private var call: Call? = null
    var listeners: List<ProgressListener> = emptyList()
    var isPaused = true
        private set

    /** Makes [downloadable] the current download without starting it. */
    fun addDownload(downloadable: Downloadable) {
        // Re-adding the current downloadable keeps its call running; any other downloadable stops
        // the running call before taking its place.
        if (!isCurrentlyDownloading(downloadable)) {
            pause()
            current = downloadable
        }
    }

    fun download(downloadable: Downloadable) {
        // Cancels and forgets any earlier call, even one for the same downloadable, so the
        // download starts over and the old call's posted events are dropped.
        pause()
        current = downloadable
        isPaused = false
        val file = file(downloadable)
        val part = part(downloadable)
        val call = client.newCall(Request.Builder().url(baseUrl.resolve(downloadable.url)!!).build())
        this.call = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = post(call) {
                isPaused = true
                listeners.forEach { it.onError(downloadable, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        // A non-2xx status goes to the catch below and reaches the listeners
                        // through onError, just like a network failure.
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code()}")
                        val input = it.body()!!.byteStream()
                        part.outputStream().use { out ->
                            val buffer = ByteArray(8192)
                            var bytes = 0L
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                out.write(buffer, 0, n)
                                bytes += n
                                // Copied into a val so each posted progress event carries the
                                // running total at its read, e.g. 8192 and then 16384 for two full
                                // buffers.
                                val loaded = bytes
                                post(call) { listeners.forEach { l -> l.onProgress(downloadable, loaded) } }
                            }
                        }
                    }
                    // The final file appears only after the stream ends, so isDownloaded never
                    // sees a half-written file.
                    if (!part.renameTo(file)) throw IOException("Can't save $file")
                    post(call) {
                        this@FileStorageHandler.call = null
                        current = null
                        isPaused = true
                        listeners.forEach { it.onComplete(downloadable) }
                    }
                } catch (e: IOException) {
                    // Reports through the same posted path, so an error from a call that has since
                    // been replaced is dropped too.
                    onFailure(call, e)
                }
            }
        })
    }

    fun pause() {
        call?.cancel()
        call = null
        isPaused = true
    }

    /** Stops and forgets [downloadable] if it is the current download; its file stays. */
    fun remove(downloadable: Downloadable) {
        if (isCurrentlyDownloading(downloadable)) {
            pause()
            current = null
        }
    }

    fun delete(downloadable: Downloadable) {
        remove(downloadable)
        file(downloadable).delete()
        part(downloadable).delete()
    }

    fun isDownloaded(downloadable: Downloadable) = file(downloadable).isFile

    fun isCurrentlyDownloading(downloadable: Downloadable) =
        current?.let { Key.of(it).equalsIgnoreOrder(Key.of(downloadable)) } ?: false

    /** Bytes on disk: the whole file, or the part downloaded so far. */
    fun getActualSize(downloadable: Downloadable): Long =
        file(downloadable).takeIf { it.isFile }?.length() ?: part(downloadable).length()

    private fun file(downloadable: Downloadable) = File(namingRule.getFilenameFromDownloadable(downloadable))

    private fun part(downloadable: Downloadable) = File(file(downloadable).path + ".part")

    private fun post(call: Call, action: () -> Unit) {
        // Checks identity against the call current at run time; once pause() or another download()
        // has replaced it, the action is skipped.
        mainHandler.post { if (call === this.call) action() }
    }
}
