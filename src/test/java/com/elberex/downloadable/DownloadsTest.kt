/*
 * Drives the download queue against the test server in three scenarios: two files fetched one at a
 * time with progress and then removed, a queue that is stored and rebuilt by restart(), and a
 * server outage. In these checks a download's status depends on its place in the queue and on
 * whether its file already exists in the app's files dir.
 */
package com.elberex.downloadable

import com.elberex.app.ServerTest
import com.elberex.core.app.BaseApp
import com.elberex.info.data.local.InfoDownloadable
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
    private val a = SimpleUrlDownloadable("files/a")
    private val b = SimpleUrlDownloadable("files/b")
    private val c = SimpleUrlDownloadable("files/c")
    /**
     * Builds a second queue over the same database and files dir, as an app restart would.
     * Anything this queue sees must have been stored by an earlier queue.
     */
    private fun restart() = DownloadQueue(AndroidDownloadQueueStorage(DownloadsDao(app)), FileStorageHandler(app, OkHttpClient(), server.url()))

    @Test
    fun downloadsOneAtATimeWithProgressAndRemoveDeletes() {
        server.putFile("a", ByteArray(20_000))
        server.putFile("b", ByteArray(9))
        val queue = app.assembly.getInstance(DownloadQueue::class.java)
        val log = mutableListOf<String>()
        val bytes = mutableMapOf<String, Long>()
        queue.addProgressListener(object : ProgressListener {
            override fun onStart(d: Downloadable) { log += "start ${d.url}" }
            override fun onProgress(d: Downloadable, loaded: Long) { bytes[d.url] = loaded }
            override fun onComplete(d: Downloadable) { log += "done ${d.url}" }
            override fun onError(d: Downloadable, e: Exception) { log += "error" }
        })
        queue.addDownload(a)
        queue.addDownload(b)
        queue.start()
        // Right after start() only the head of the queue is DOWNLOADING, and b waits IN_QUEUE.
        assertEquals(listOf(DOWNLOADING, IN_QUEUE), listOf(a, b).map(queue::getDownloadStatus))
        waitFor { queue.queueSize == 0 }
        // The queue's own listener starts b before the others hear that a is done.
        assertEquals(listOf("start files/a", "start files/b", "done files/a", "done files/b"), log)
        // The map keeps only the last progress value for each url, so each value must equal that
        // file's full size.
        assertEquals(mapOf("files/a" to 20_000L, "files/b" to 9L), bytes)
        // Each file is saved in filesDir under the last segment of its url.
        assertEquals(listOf(20_000L, 9L), listOf("a", "b").map { File(app.filesDir, it).length() })
        queue.removeFromQueueAndDeleteDownload(b)
        // Removing b deletes its file and leaves a's finished download untouched.
        assertEquals(listOf(DOWNLOADED, NONE), listOf(a, b).map(queue::getDownloadStatus))
    }

    @Test
    fun queueSurvivesRestartInOrderAndStatusFollowsPrecedence() {
        restart().run { addDownload(a); addDownload(b); addDownload(c) }
        val queue = restart()
        assertEquals(listOf(a, b, c), queue.queue.toList())
        File(app.filesDir, "c").writeText("x")
        // Expected: the head of a restored queue is PAUSED until start() and the next entry is
        // IN_QUEUE. An existing file outranks queue membership, so c is DOWNLOADED, and an unknown
        // url is NONE.
        assertEquals(listOf(PAUSED, IN_QUEUE, DOWNLOADED, NONE), listOf(a, b, c, SimpleUrlDownloadable("d")).map(queue::getDownloadStatus))
        // Each downloadImmediately moves its item to the front, so b and then c give the order c,
        // b, a. The fresh restart below shows that this order was stored.
        queue.downloadImmediately(b)
        queue.downloadImmediately(c)
        assertEquals(listOf(c, b, a), restart().queue.toList())
        // A category's package read again is a new object, matched by its id, url and size.
        val d = InfoDownloadable(2, "files/d", 5)
        queue.addDownload(d)
        // The equal copy moves d to the front instead of adding a second entry.
        queue.downloadImmediately(InfoDownloadable(2, "files/d", 5))
        assertEquals(listOf(d, c, b, a), queue.queue.toList())
        assertEquals(emptyList<Downloadable>(), DatabaseQueueDownloadable(DatabaseQueueDownloadable(a, 0), 1).innerContent)
    }

    @Test
    fun aServerThatIsDownPausesTheDownload() {
        server.putFile("a", ByteArray(9))
        val queue = restart()
        server.setDown(true)
        try {
            queue.addDownload(a)
            queue.start()
            waitFor { queue.getDownloadStatus(a) != DOWNLOADING }
        } finally {
            // The server is set up again in finally, so a failed wait cannot leave it down for the
            // assertion below.
            server.setDown(false)
        }
        // A failed connection leaves the download PAUSED.
        assertEquals(PAUSED, queue.getDownloadStatus(a))
    }
}
