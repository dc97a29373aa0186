package com.elberex.core

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.elberex.app.*
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.Pagination
import com.elberex.core.data.beans.*
import com.elberex.core.data.db.ProfileDaoProvider
import com.elberex.core.dialogs.QualityDialogProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.presentation.*
import com.elberex.core.services.*
import com.elberex.core.services.events.EventsApi
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.discover.DiscoverDaoProvider
import com.elberex.discover.data.beans.*
import com.elberex.rating.RatingDaoProvider
import com.elberex.reminder.db.RemindersDbHelper
import com.elberex.reminder.db.items.*
import com.elberex.screens.*
import com.j256.ormlite.dao.Dao
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration
import java.util.zip.*

class DemoArgs(val url: String) : ScreenArguments()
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
    private fun <T> web(a: MainActivity, f: ShadowWebView.() -> T) = shadowOf(a.findViewById<WebView>(R.id.web_layout)).f()

    private fun open(name: String) = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
        .putExtra("screen", DemoScreen::class.java.name).putExtra("arguments", DemoArgs(server.url() + "files/" + name)))
        .setup().get().also { waitFor { web(it) { lastLoadedUrl } != null || ShadowToast.shownToastCount() > 0 } }

    @Test
    fun presentationOpensUnzippedOrRemoteRoutesLinksAndShowsBars() {
        ZipOutputStream(File(app.filesDir, "demo.zip").outputStream()).use { it.putNextEntry(ZipEntry("index.html")); it.write(1) }
        var activity = open("demo.zip")
        assertEquals("file://${app.filesDir}/demo/index.html", web(activity) { lastLoadedUrl })
        assertEquals(listOf(false, true), listOf("file://${app.filesDir}/demo/2.html", "https://example.com/")
            .map { url -> web(activity) { webViewClient.shouldOverrideUrlLoading(null, url) } })
        assertEquals("https://example.com/", shadowOf(app).nextStartedActivity.dataString)

        activity = open("remote.zip")
        assertEquals(server.url() + "files/remote", web(activity) { lastLoadedUrl })
        val bar = activity.findViewById<View>(R.id.connection_message)
        val menu = activity.findViewById<Toolbar>(R.id.activity_toolbar).menu
        web(activity) { webViewClient.onReceivedError(null, ERROR_HOST_LOOKUP, "", "") }
        assertEquals(listOf(View.VISIBLE, true), listOf(bar.visibility, menu.findItem(R.id.sync).isVisible))
        menu.performIdentifierAction(R.id.sync, 0)
        web(activity) { webViewClient.onPageFinished(null, "") }
        looper.idleFor(Duration.ofSeconds(4))
        assertEquals(View.VISIBLE, bar.visibility)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, bar.visibility)

        File(app.filesDir, "bad.zip").writeText("x")
        open("bad.zip")
        assertEquals(app.getString(R.string.info_error_unzip_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun storageOpensEachDatabaseAtItsVersionWithItsTables() = mapOf(
        ProfileDaoProvider(app) to listOf(4, ProfileDataBean::class.java),
        DiscoverDaoProvider(app) to listOf(9, DiscoverBean::class.java, DiscoverCategoryBean::class.java, DiscoverIsNewBean::class.java),
        RatingDaoProvider(app) to listOf(2, RewardsIsNewBean::class.java),
        RemindersDbHelper(app) to listOf(4, ReminderBean::class.java, EventBean::class.java)
    ).forEach { (db, spec) ->
        assertEquals(spec[0], db.readableDatabase.version)
        spec.drop(1).forEach { db.getDao<Dao<Any, Any>, Any>(it as Class<Any>).countOf() }
    }

    @Test
    fun qualityDialogOffersHdAndSdWithSizesOrAnswersAtOnce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var chosen = ""
        fun show(vararg sizes: Pair<String, Long>) = QualityDialogProvider().showQualityDialog(activity, object : QualityDownloadable {
            override val id = 7
            override val quality = "sd"
            override fun hasQuality(quality: String) = sizes.toMap().containsKey(quality)
            override fun getSize(quality: String) = sizes.toMap()[quality]!!
        }) { id, quality -> chosen = "$id $quality" }
        show("sd" to 1L)
        assertEquals("7 sd", chosen)
        show("hd" to 52428800L, "sd" to 10485760L)
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("HD (50.0 MB)", "SD (10.0 MB)"), (0..1).map { list.adapter.getItem(it) })
        shadowOf(list).performItemClick(0)
        assertEquals("7 hd", chosen)
    }

    @Test
    fun taskManagerRunsByScopeAndPriorityReplacingById() {
        val manager = TaskManager()
        val log = mutableListOf<String>()
        fun add(id: Int, scope: Int, priority: Int, name: String) = manager.newTask().also {
            it.id = id; it.scope = Scope(scope); it.priority = priority
            it.action = { task -> log += name; if (name != "held") task.complete() }
        }.add()
        add(1, 0, 0, "held")
        looper.idle()
        add(1, 0, 0, "replaces held")
        add(2, 1, 9, "scope 1")
        add(3, 0, 0, "replaced")
        add(3, 0, 5, "priority 5")
        add(-1, 0, 1, "a")
        add(-1, 0, 1, "b")
        looper.idle()
        assertEquals(listOf("held", "priority 5", "a", "b", "replaces held", "scope 1"), log)
    }

    @Test
    fun paginationRequestsPagesUntilTheTotalIsReached() {
        val executor = object : PaginationRequestExecutor<Int>() {
            override suspend fun executeRequest(page: Int) = listOf(page).also { setPagination(Pagination(page, 20, 45)) }
        }
        assertEquals(listOf(0, 1, 2), runBlocking { executor.run() })
    }

    @Test
    fun isNewCountsAndEventsComeFromTheServerThroughTheLoggingClient() {
        val isNew = app.assembly.getInstance(IsNewCountInteractor::class.java)
        runBlocking { isNew.updateIsNew() }
        assertEquals(server.isNewCount("tasks").toInt(), isNew.getTasksIsNewCount())
        val events = app.assembly.getInstance(EventsApi::class.java)
        assertEquals("Safety briefing", events.events("all", textQuery = "Safety").blockingGet().success!!.events.single().title)
        assertEquals(5002, runBlocking { events.getZoomConfig(2) }.error!!.code)
        events.join(2).blockingGet()
        assertEquals("900002", runBlocking { events.getZoomConfig(2) }.success!!.meetingId)
        assertEquals(true, ShadowLog.getLogsForTag("OkHttp").any { it.msg == "--> GET ${server.url()}is-new" })
    }
}
