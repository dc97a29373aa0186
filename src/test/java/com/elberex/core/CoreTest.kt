package com.elberex.core

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.elberex.app.MainActivity
import com.elberex.app.ServerTest
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.Pagination
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.beans.RewardsIsNewBean
import com.elberex.core.data.db.ProfileDaoProvider
import com.elberex.core.dialogs.QualityDialogProvider
import com.elberex.core.services.*
import com.elberex.core.services.events.EventsApi
import com.elberex.core.services.events.EventsDropNewRequest
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.discover.DiscoverDaoProvider
import com.elberex.discover.data.beans.*
import com.elberex.rating.RatingDaoProvider
import com.elberex.reminder.db.RemindersDbHelper
import com.elberex.reminder.db.items.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CoreTest : ServerTest() {
    private val app get() = BaseApp.getApplication()

    @Test
    fun storageOpensEachDatabaseAtItsVersionWithItsTables() {
        mapOf(ProfileDaoProvider(app) to listOf(4, ProfileDataBean::class.java),
            DiscoverDaoProvider(app) to listOf(9, DiscoverBean::class.java, DiscoverCategoryBean::class.java, DiscoverIsNewBean::class.java),
            RatingDaoProvider(app) to listOf(2, RewardsIsNewBean::class.java),
            RemindersDbHelper(app) to listOf(4, ReminderBean::class.java, EventBean::class.java)
        ).forEach { (db, spec) ->
            assertEquals(spec[0], db.readableDatabase.version)
            spec.drop(1).forEach { assertEquals(0L, db.getDao(it as Class<*>).countOf()) }
        }
    }

    @Test
    fun qualityDialogOffersHdAndSdWithSizesOrAnswersAtOnce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var chosen = ""
        fun show(vararg sizes: Pair<String, Long>) = QualityDialogProvider().showQualityDialog(activity, object : QualityDownloadable {
            override val id = 7
            override val quality = "sd"
            override fun hasQuality(quality: String) = sizes.any { it.first == quality }
            override fun getSize(quality: String) = sizes.first { it.first == quality }.second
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
        fun add(id: Int, scope: Int, priority: Int, name: String, done: Boolean = true) = manager.newTask().also {
            it.id = id; it.scope = Scope(scope); it.priority = priority
            it.action = { task -> log += name; if (done) task.complete() }
        }.add()
        add(1, 0, 0, "held", done = false)
        shadowOf(Looper.getMainLooper()).idle()
        add(1, 0, 0, "replaces held")
        add(2, 1, 0, "scope 1")
        add(3, 0, 0, "replaced")
        add(3, 0, 5, "priority 5")
        add(-1, 0, 1, "a")
        add(-1, 0, 1, "b")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("held", "priority 5", "a", "b", "replaces held", "scope 1"), log)
    }

    @Test
    fun paginationRequestsPagesUntilTheTotalIsReached() {
        val pages = mutableListOf<Int>()
        val executor = object : PaginationRequestExecutor<Int>() {
            override suspend fun executeRequest(page: Int): List<Int> {
                pages += page
                setPagination(Pagination(page, 20, 45))
                return listOf(page)
            }
        }
        assertEquals(listOf(0, 1, 2), runBlocking { executor.run() })
        assertEquals(listOf(0, 1, 2), pages)
    }

    @Test
    fun isNewCountsAndEventsComeFromTheServerAndAreLogged() {
        val isNew = app.assembly.getInstance(IsNewCountInteractor::class.java)
        runBlocking { isNew.updateIsNew() }
        assertEquals(1, isNew.getTasksIsNewCount())
        val events = app.assembly.getInstance(EventsApi::class.java)
        assertEquals(listOf("Safety briefing"), events.events("all", textQuery = "Safety").blockingGet().success!!.events.map { it.title })
        assertEquals(5002, runBlocking { events.getZoomConfig(2) }.error!!.code)
        events.join(2).blockingGet()
        assertEquals("900002", runBlocking { events.getZoomConfig(2) }.success!!.meetingId)
        assertEquals(true, ShadowLog.getLogsForTag("OkHttp").any { it.msg == "--> GET ${server.url()}is-new" })
    }
}
