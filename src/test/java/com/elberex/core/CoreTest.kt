/*
 * Covers core services under Robolectric against the ServerTest server: a presentation screen in a
 * WebView, the databases, the quality dialog, task ordering and cancelling, pagination, server
 * APIs and component data. Presentations are opened by starting MainActivity with a screen class
 * name and arguments as extras. DemoScreen puts the core presentation classes together so that
 * MainActivity can show them.
 */
package com.elberex.core

import android.content.Intent
import android.database.DatabaseUtils.longForQuery
import android.os.Looper
import android.view.View.*
import android.webkit.WebView
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.elberex.app.*
import com.elberex.core.app.BaseApp
import com.elberex.core.data.*
import com.elberex.core.data.api.Pagination
import com.elberex.core.data.db.ProfileDaoProvider
import com.elberex.core.dialogs.QualityDialogProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.presentation.*
import com.elberex.core.services.*
import com.elberex.core.services.events.EventsApi
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.discover.DiscoverDaoProvider
import com.elberex.rating.RatingDaoProvider
import com.elberex.reminder.db.RemindersDbHelper
import com.elberex.screens.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration.ofSeconds
import java.util.zip.*

class DemoArgs(val url: String) : ScreenArguments()
/**
 * Takes the presentation URL from the screen arguments.
 */
class DemoPresenter : PresentationPresenter<DemoPresenter, DemoView, DemoInteractor, DemoArgs>() {
    override fun getPresentationUrl() = arguments.url
}
class DemoView : PresentationAndroidView<DemoView, DemoPresenter>()
class DemoInteractor : PresentationInteractor()
/** The one short concrete presentation screen: it shows the presentation at its arguments' URL. */
class DemoScreen : Screen<BaseRouter, DemoPresenter, DemoView, DemoInteractor, DemoArgs>(DemoPresenter(), DemoView(), DemoInteractor())

@RunWith(RobolectricTestRunner::class)
class CoreTest : ServerTest() {
    private val app get() = BaseApp.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Starts MainActivity with the given intent, by default one with no extras.
     */
    private fun activity(i: Intent = Intent(app, MainActivity::class.java)) = Robolectric.buildActivity(MainActivity::class.java, i).setup().get()
    private fun web(a: MainActivity) = shadowOf(a.findViewById<WebView>(R.id.web_layout))
    /**
     * Names DemoScreen and its arguments in the intent, then waits until either a page has loaded
     * or a toast reports a failure.
     */
    private fun open(name: String) = activity(Intent(app, MainActivity::class.java).putExtra("screen", DemoScreen::class.java.name)
        .putExtra("arguments", DemoArgs(server.url() + "files/" + name))).also { waitFor { web(it).lastLoadedUrl != null || ShadowToast.shownToastCount() > 0 } }

    @Test
    fun presentation() {
        // A zip in the files directory holding index.html is unpacked and its index opened from a
        // file URL.
        ZipOutputStream(File(app.filesDir, "demo.zip").outputStream()).use { it.putNextEntry(ZipEntry("index.html")) }
        assertEquals("file://${app.filesDir}/demo/index.html", web(open("demo.zip")).lastLoadedUrl)
        val activity = open("remote.zip")
        val web = web(activity)
        val bar = activity.findViewById<android.view.View>(R.id.connection_message)
        val menu = activity.findViewById<Toolbar>(R.id.activity_toolbar).menu
        // Without a local zip, the presentation loads from the server URL with the .zip suffix
        // removed.
        assertEquals(server.url() + "files/remote", web.lastLoadedUrl)
        // A link on the same server stays in the WebView, while an outside link is handled and
        // opened by starting an activity with that URL.
        assertEquals(listOf(false, true), listOf(server.url() + "files/a/2.html", "https://example.com/")
            .map { web.webViewClient.shouldOverrideUrlLoading(null, it) })
        assertEquals("https://example.com/", shadowOf(app).nextStartedActivity.dataString)
        web.webViewClient.onReceivedError(null, ERROR_HOST_LOOKUP, "", "")
        // A host lookup error shows the connection bar and the sync menu item.
        assertEquals(listOf(VISIBLE, true), listOf(bar.visibility, menu.findItem(R.id.sync).isVisible))
        menu.performIdentifierAction(R.id.sync, 0)
        web.webViewClient.onPageFinished(null, "")
        // After syncing and a finished page, the bar is still shown at 4 seconds and gone by 5.
        looper.idleFor(ofSeconds(4))
        assertEquals(VISIBLE, bar.visibility)
        looper.idleFor(ofSeconds(1))
        assertEquals(GONE, bar.visibility)
        // A file that is not a zip makes unzipping fail with a toast.
        File(app.filesDir, "bad.zip").writeText("x")
        open("bad.zip")
        assertEquals(app.getString(R.string.info_error_unzip_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun storageOpensEachDatabaseAtItsVersionWithItsTables() = assertEquals(listOf(4, 1, 9, 3, 2, 1, 4, 2),
        listOf(ProfileDaoProvider(app), DiscoverDaoProvider(app), RatingDaoProvider(app), RemindersDbHelper(app)).flatMap {
            val db = it.readableDatabase
            listOf(db.version, longForQuery(db, "select count(*) from sqlite_master where type='table' and name not like '%meta%'", null).toInt())
        })

    @Test
    fun qualityDialog() {
        var chosen = ""
        // Shows the dialog for an item with id 7 whose qualities and sizes come from the map, and
        // records the chosen id and quality.
        fun show(sizes: Map<String, Long>) = QualityDialogProvider().showQualityDialog(activity(), object : QualityDownloadable {
            override val id = 7
            override val quality = "sd"
            override fun hasQuality(quality: String) = quality in sizes
            override fun getSize(quality: String) = sizes[quality]!!
        }) { id, quality -> chosen = "$id $quality" }
        // With a single quality it is chosen at once, without a dialog.
        show(mapOf("sd" to 1L))
        assertEquals("7 sd", chosen)
        show(mapOf("hd" to 52428800L, "sd" to 10485760L))
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // 52428800 bytes is 50 MiB and 10485760 is 10 MiB, hence "50.0 MB" and "10.0 MB", with HD
        // listed first.
        assertEquals(listOf("HD (50.0 MB)", "SD (10.0 MB)"), (0..1).map { list.adapter.getItem(it) })
        shadowOf(list).performItemClick(0)
        assertEquals("7 hd", chosen)
    }

    @Test
    fun taskManagerOrderAndIdReplacement() {
        val manager = TaskManager()
        val log = mutableListOf<String>()
        // Adds a task with an id, scope and priority; it logs its name and completes, except the
        // task named held, which never completes.
        fun add(id: Int, scope: Int, priority: Int, name: String) = manager.newTask().also {
            it.id = id; it.scope = Scope(scope); it.priority = priority
            it.action = { task -> log += name; if (name != "held") task.complete() }
        }.add()
        add(1, 0, 0, "held")
        looper.idle()
        add(1, 0, 0, "1")
        add(2, 1, 9, "scope 1")
        add(3, 0, 0, "replaced")
        add(3, 0, 5, "3")
        add(-1, 0, 1, "a")
        add(-1, 0, 1, "b")
        looper.idle()
        // Traced: held runs first; re-adding id 1 does not stop the queue; id 3 at priority 5
        // replaces the earlier id 3, then a and b at priority 1 run in the order added, since id
        // -1 replaces nothing, then 1; scope 1 runs last even at priority 9.
        assertEquals(listOf("held", "3", "a", "b", "1", "scope 1"), log)
    }

    @Test
    fun taskManagerRemoveAndCancel() {
        val manager = TaskManager()
        val log = mutableListOf<String>()
        var held: CompletableTask? = null
        fun add(id: Int, scope: Int, name: String) = manager.newTask().also {
            it.id = id; it.scope = Scope(scope)
            it.action = { task -> log += name; if (name.startsWith("held")) held = task else task.complete() }
        }.add()
        // A task removed from its scope while another scope's task runs leaves the queue free to end.
        add(1, 0, "held 1")
        add(2, 1, "removed")
        looper.idle()
        manager.remove(Scope(1), 2)
        held!!.complete()
        looper.idle()
        // Removing the running task stops the queue, even when that task completes later.
        add(3, 0, "held 3")
        add(4, 0, "4")
        looper.idle()
        manager.remove(Scope(0), 3)
        looper.idle()
        held!!.complete()
        looper.idle()
        // Task 4 has not run after the removal.
        assertEquals(listOf("held 1", "held 3"), log)
        add(5, 0, "5")
        looper.idle()
        // Adding task 5 starts the queue again, and 4 runs before 5.
        assertEquals(listOf("held 1", "held 3", "4", "5"), log)
    }

    @Test
    fun paginationStopsAtTheTotal() = assertEquals(listOf(0, 1, 2), runBlocking {
        object : PaginationRequestExecutor<Int>() {
            override suspend fun executeRequest(page: Int) = listOf(page).also { setPagination(Pagination(page, 20, 45)) }
        }.run()
    })

    @Test
    fun isNewAndEventsFromTheServerThroughTheLoggingClient() {
        val isNew = app.assembly.getInstance(IsNewCountInteractor::class.java)
        runBlocking { isNew.updateIsNew() }
        val events = app.assembly.getInstance(EventsApi::class.java)
        // Event 2's zoom configuration fails with error 5002 until the user joins the event, after
        // which it returns a meeting id.
        val zoom = { runBlocking { events.getZoomConfig(2) } }
        assertEquals(listOf(server.isNewCount("tasks").toInt(), "Safety briefing", 5002),
            listOf(isNew.getTasksIsNewCount(), events.events("all", textQuery = "Safety").blockingGet().success!!.events.single().title, zoom().error!!.code))
        events.join(2).blockingGet()
        assertEquals("900002", zoom().success!!.meetingId)
        // The OkHttp logger is expected to record the is-new request.
        assertEquals(true, ShadowLog.getLogsForTag("OkHttp").any { it.msg == "--> GET ${server.url()}is-new" })
    }

    @Test
    fun componentDataIsReadThroughDataWithoutADeprecation() {
        // Reading a component through the item and through its data map gives the same value, and
        // the class has no deprecated methods.
        val item = ComponentData { +IdComponent(1) }
        assertEquals(item[IdComponent::class.java], item.data[IdComponent::class.java])
        assertEquals(emptyList<Any>(), item.javaClass.declaredMethods.filter { it.isAnnotationPresent(Deprecated::class.java) })
    }
}
