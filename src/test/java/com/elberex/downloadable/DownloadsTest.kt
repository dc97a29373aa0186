package com.elberex.downloadable

import com.elberex.app.ServerTest
import com.elberex.core.app.BaseApp
import com.elberex.downloadable.DownloadStatus.*
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadsTest : ServerTest() {
    private val app get() = BaseApp.getApplication()
    private val a = SimpleUrlDownloadable("files/a.zip")
    private val b = SimpleUrlDownloadable("files/b.zip")
    private val c = SimpleUrlDownloadable("files/c.zip")
    private fun restart() = DownloadQueue(AndroidDownloadQueueStorage(DownloadsDao(app)),
        FileStorageHandler(app, OkHttpClient(), server.url()))
    private fun urls(queue: DownloadQueue) = queue.queue.map { it.url }

    @Test
    fun downloadsOneAtATimeWithProgressAndRemoveDeletesTheFile() {
        server.putFile("a.zip", ByteArray(20_000) { 1 })
        server.putFile("b.zip", ByteArray(10) { 2 })
        val queue = app.assembly.getInstance(DownloadQueue::class.java)
        val events = mutableListOf<String>()
        val loaded = mutableMapOf<String, Long>()
        queue.addProgressListener(object : ProgressListener {
            override fun onStart(d: Downloadable) { events += "start ${d.url}" }
            override fun onProgress(d: Downloadable, bytes: Long) { loaded[d.url] = bytes }
            override fun onComplete(d: Downloadable) { events += "done ${d.url}" }
            override fun onError(d: Downloadable, error: Exception) { events += "error" }
        })
        queue.addDownload(a)
        queue.addDownload(b)
        queue.start()
        assertEquals(listOf(DOWNLOADING, IN_QUEUE), listOf(a, b).map(queue::getDownloadStatus))
        waitFor { queue.queueSize == 0 }
        assertEquals(listOf("start files/a.zip", "start files/b.zip", "done files/a.zip", "done files/b.zip"), events)
        assertEquals(mapOf("files/a.zip" to 20_000L, "files/b.zip" to 10L), loaded)
        assertEquals(20_000L, File(app.filesDir, "a.zip").length())
        assertEquals(DOWNLOADED, queue.getDownloadStatus(b))
        queue.removeFromQueueAndDeleteDownload(b)
        assertEquals(false, File(app.filesDir, "b.zip").exists())
        assertEquals(NONE, queue.getDownloadStatus(b))
    }

    @Test
    fun queueSurvivesRestartInItsOrderAndStatusFollowsPrecedence() {
        restart().run { addDownload(a); addDownload(b); addDownload(c) }
        val queue = restart()
        assertEquals(listOf("files/a.zip", "files/b.zip", "files/c.zip"), urls(queue))
        assertEquals(listOf(PAUSED, IN_QUEUE, NONE), listOf(a, b, SimpleUrlDownloadable("x")).map(queue::getDownloadStatus))
        File(app.filesDir, "a.zip").writeText("done")
        assertEquals(DOWNLOADED, queue.getDownloadStatus(a))
        queue.downloadImmediately(b)
        queue.downloadImmediately(c)
        assertEquals(listOf("files/c.zip", "files/b.zip", "files/a.zip"), urls(restart()))
    }
}
