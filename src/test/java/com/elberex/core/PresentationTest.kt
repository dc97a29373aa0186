package com.elberex.core

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import com.elberex.app.MainActivity
import com.elberex.app.ServerTest
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.presentation.*
import com.elberex.downloadable.DownloadQueue
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class DemoArgs(val url: String) : ScreenArguments()
class DemoPresenter : PresentationPresenter<DemoPresenter, DemoView, DemoInteractor, DemoArgs>() {
    override fun getPresentationUrl() = arguments.url
}
class DemoView : PresentationAndroidView<DemoView, DemoPresenter>()
class DemoInteractor : PresentationInteractor()
/** The one short concrete presentation screen. */
class DemoScreen : Screen<BaseRouter, DemoPresenter, DemoView, DemoInteractor, DemoArgs>(DemoPresenter(), DemoView(), DemoInteractor())

@RunWith(RobolectricTestRunner::class)
class PresentationTest : ServerTest() {
    private val app get() = BaseApp.getApplication()

    private fun open(name: String): Pair<MainActivity, WebView> {
        val intent = Intent(app, MainActivity::class.java).putExtra("screen", DemoScreen::class.java.name)
            .putExtra("arguments", DemoArgs(server.url() + "files/" + name))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.web_layout)
        waitFor { shadowOf(web).lastLoadedUrl != null || ShadowToast.getLatestToast() != null }
        return activity to web
    }

    @Test
    fun opensDownloadedZipUnzippedOrRemoteUrlRoutesLinksAndShowsBars() {
        val zip = ByteArrayOutputStream().apply {
            ZipOutputStream(this).use { it.putNextEntry(ZipEntry("index.html")); it.write("<p>Hi</p>".toByteArray()) }
        }
        server.putFile("demo.zip", zip.toByteArray())
        server.putFile("bad.zip", "not a zip".toByteArray())
        val queue = app.assembly.getInstance(DownloadQueue::class.java)
        listOf("demo.zip", "bad.zip").forEach { queue.addDownload(SimpleUrlDownloadable("files/$it")) }
        queue.start()
        waitFor { queue.queueSize == 0 }

        val local = open("demo.zip").second
        assertEquals("file://${app.filesDir}/demo/index.html", shadowOf(local).lastLoadedUrl)
        val client = shadowOf(local).webViewClient
        assertEquals(false, client.shouldOverrideUrlLoading(local, "file://${app.filesDir}/demo/two.html"))
        assertEquals(true, client.shouldOverrideUrlLoading(local, "https://example.com/a"))
        assertEquals("https://example.com/a", shadowOf(app).nextStartedActivity.dataString)

        val (activity, remote) = open("remote.zip")
        assertEquals(server.url() + "files/remote", shadowOf(remote).lastLoadedUrl)
        val bar = activity.findViewById<View>(R.id.connection_message)
        shadowOf(remote).webViewClient.onReceivedError(remote, ERROR_HOST_LOOKUP, "", "")
        assertEquals(View.VISIBLE, bar.visibility)
        val menu = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.activity_toolbar).menu
        assertEquals(true, menu.findItem(R.id.sync).isVisible)
        menu.performIdentifierAction(R.id.sync, 0)
        shadowOf(remote).webViewClient.onPageFinished(remote, "")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, bar.visibility)

        open("bad.zip")
        assertEquals(app.getString(R.string.info_error_unzip_fail), ShadowToast.getTextOfLatestToast())
    }
}
