/*
 * Drives TestDetailsScreen inside MainActivity against the stub server and checks what it shows
 * and where its buttons lead. open starts a fresh activity for a test id and waits until the
 * content view shows or a toast appears, so a failed load returns too. Stub data is changed
 * through server.attestationTest and setDown. The download queue and the zips in filesDir are set
 * up directly. Results are read from view text, visibility, the router's current screen and the
 * latest toast.
 */
package com.elberex.attestation

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.elberex.app.*
import com.elberex.attestation.data.db.tests.TestContent
import com.elberex.attestation.screens.*
import com.elberex.attestation.screens.tests.details.*
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBeanDTO
import com.elberex.downloadable.*
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Test details, content and start rules on stub tests 1, 2 (used up, on check) and 3 (level unavailable). */
@RunWith(RobolectricTestRunner::class)
class TestDetailsTest : ServerTest() {
    private val app get() = BaseApp.getApplication()
    private fun <T> get(c: Class<T>) = app.assembly.getInstance(c)
    private val queue get() = get(DownloadQueue::class.java)
    /**
     * The path checked for a test's downloaded content; a file there is treated as downloaded by
     * the start and delete checks.
     */
    private fun file(n: Int) = File(app.filesDir, "test$n.zip")

    private fun open(id: Int) = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
        .putExtra(MainActivity.EXTRA_SCREEN, TestDetailsScreen::class.java.name)
        .putExtra(MainActivity.EXTRA_ARGUMENTS, TestDetailsArguments(id))).setup().get()
        .also { a -> waitFor { a.shows(R.id.content) || ShadowToast.shownToastCount() > 0 } }

    /**
     * isShown also requires every parent to be visible, not just the view itself.
     */
    private fun MainActivity.shows(id: Int) = findViewById<View>(id).isShown
    private fun MainActivity.text(id: Int) = "${findViewById<TextView>(id).text}"
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun detailsFlagsCertificate() {
        get(ConfigurationManager::class.java).setConfiguration(Gson().fromJson("{'settings': {'certificates': ''}}", ConfigurationBeanDTO::class.java))
        // Marks test 1 as new and checked on the stub, so opening it is expected to clear both
        // flags.
        server.attestationTest(1).run { addProperty("isNew", true); addProperty("isChecked", true) }
        val a = open(1)
        assertEquals(listOf("Safety basics", "Questions: 10", "Turn 1 of 3", "Level: Beginner", "Time: 2 min"),
            listOf(R.id.title, R.id.questions, R.id.turn, R.id.level, R.id.time).map { a.text(it) })
        assertTrue(a.shows(R.id.details_button) && a.shows(R.id.start_button) && a.shows(R.id.certificate) && !a.shows(R.id.checking))
        // The flags are cleared after the screen shows, so the stub is polled instead of checked
        // at once.
        waitFor { server.attestationTest(1).run { !get("isNew").asBoolean && !get("isChecked").asBoolean } }
        a.click(R.id.certificate)
        assertTrue(a.router.currentItem is CertificateScreen)
        a.onBackPressed()
        a.click(R.id.details_button)
        assertTrue(a.router.currentItem is TestFinalDetailsScreen)
    }

    @Test
    fun contentButton() {
        // 2048 bytes, which the button shows as 2.0 KB.
        server.putFile("test1.zip", ByteArray(2048))
        // The queue already holds another item when the test's content is added.
        queue.addDownload(SimpleUrlDownloadable("files/none.zip"))
        open(1).click(R.id.download_button)
        // Opened again: the re-read test's content is a new object, equal to the queued one.
        val a = open(1)
        assertEquals("In queue", a.text(R.id.download_button))
        a.click(R.id.download_button)
        // Clicking while it reads In queue leaves exactly one TestContent queued, with no
        // duplicate.
        assertEquals(1, queue.queue.count { it is TestContent })
        // Waits for the download to finish and the button to offer deletion.
        waitFor { a.text(R.id.download_button) == "Delete content" }
        a.click(R.id.download_button)
        // Deleting removes the zip and resets the button to the download label with the size.
        assertFalse(file(1).exists() || a.text(R.id.download_button) != "Download (2.0 KB)")
    }

    @Test
    fun startRules() {
        val a = open(1)
        // Content queued for the test is expected to leave the queue once the test starts.
        queue.addDownload(TestContent(1, "files/test1.zip", 2048))
        a.click(R.id.start_button)
        assertTrue(queue.queueSize == 0 && a.router.currentItem is TestProcessScreen)
        a.onBackPressed()
        val conference = get(VideoConferenceProvider::class.java).videoConference
        // A running video conference blocks the start with a toast.
        conference.isConferenceRunning = true
        a.click(R.id.start_button)
        assertEquals("A video conference is running", toast())
        conference.isConferenceRunning = false
        // With no active network, only a test whose zip exists may start.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        a.click(R.id.start_button)
        assertEquals("Offline, only downloaded tests start", toast())
        // Any file at the content path counts as downloaded.
        file(1).writeText("x")
        a.click(R.id.start_button)
        assertTrue(a.router.currentItem is TestProcessScreen)
    }

    @Test
    fun rulesDeleteFailedSync() {
        file(2).writeText("x")
        val a = open(2)
        // Test 2 is used up and on check, so details and start are hidden and the checking notice
        // shows.
        assertTrue(!a.shows(R.id.details_button) && !a.shows(R.id.start_button) && a.shows(R.id.checking))
        a.click(R.id.download_button)
        // After the click, the button stays hidden both here and in a newly opened activity.
        assertFalse(a.shows(R.id.download_button) || open(2).shows(R.id.download_button))
        // A clear that the server refuses (no test 99) is dropped and the tests are still stored.
        get(AttestationSynchronizationService::class.java).clearFlag(99, "isNew")
        // Changed on the stub after the earlier loads, so opening test 3 must fetch it again to
        // show the new text.
        server.attestationTest(3).addProperty("description", "Now at level Pro")
        open(3).run {
            // Test 3's level is unavailable, so none of the action buttons show.
            assertFalse(shows(R.id.details_button) || shows(R.id.start_button) || shows(R.id.download_button))
            waitFor { text(R.id.description) == "Now at level Pro" }
        }
        // With the stub down, test 4 is expected to show the empty stub and a no-connection toast;
        // finally brings the stub back up for later tests.
        server.setDown(true)
        try {
            assertTrue(open(4).shows(R.id.empty_stub))
            waitFor { toast() == "No internet connection" }
        } finally {
            server.setDown(false)
        }
    }
}
