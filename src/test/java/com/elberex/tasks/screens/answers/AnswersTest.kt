/*
 * Tests the task answer screens against answers the test puts into the server's list. It covers
 * the history list with paging, refresh, empty and error states, and the answer details with long
 * values and files. Smaller checks cover the field adapter's view types, the tablet presenter's
 * reports of new items and ScrollDownPagination on its own.
 */
package com.elberex.tasks.screens.answers

import android.content.Intent
import android.view.*
import android.widget.*
import com.elberex.app.*
import com.elberex.core.data.*
import com.elberex.core.services.*
import com.elberex.tasks.R
import com.elberex.tasks.screens.answers_detalization.*
import com.elberex.tasks.screens.answers_detalization.fields_values_adapter.*
import com.google.gson.*
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/** Answer history (from the menu), answer details (from the Intent), then their rules. */
@RunWith(RobolectricTestRunner::class)
class AnswersTest : ServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each test starts with an empty answer list on the server.
     */
    @Before
    fun clear() = server.taskAnswers.clear()

    /**
     * Ids follow the list size, starting at 1. createdAt moves one day for each day and one minute
     * for each answer already added, so later answers are newer.
     */
    private fun answer(day: Int, fields: String = "[]") = server.taskAnswers.add(JsonParser.parseString(
        "{'id': ${server.taskAnswers.size + 1}, 'createdAt': ${1700049600 + day * 86400 + server.taskAnswers.size * 60}," +
            " 'isNew': 0, 'task': {'id': 1, 'name': 'Shop visit'}, 'fields': $fields}").asJsonObject)

    @Test
    fun historyPagesRefreshEmptyErrorOpen() {
        // it / 20 puts the first 20 answers on day 0 and the last 5 on day 1.
        repeat(25) { answer(it / 20) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = activity.findViewById<ViewGroup>(R.id.main_menu)
        (0 until menu.childCount).map { menu.getChildAt(it) as Button }
            .first { it.text == app.getString(R.string.tasks_history_subsection_title_text) }.performClick()
        val view = activity.router.currentItem.view as AnswersView
        // The first page holds 20 answers plus two day headers.
        waitFor { view.adapter.itemCount == 22 }
        view.list.scrollToPosition(21)
        waitFor { view.adapter.itemCount == 27 }
        // The newest day comes first: a header and day 1's five answers, then a header at position
        // 6 and day 0's twenty answers, 27 rows in all.
        assertEquals(listOf(0, 6), (0 until 27).filter(view.adapter::isHeader))
        server.taskAnswers.clear()
        activity.onOptionsItemSelected(RoboMenuItem(R.id.tasks_refresh))
        waitFor { view.adapter.itemCount == 0 }
        // With no answers, the list layout holds a second child next to the list.
        assertEquals(2, activity.findViewById<FrameLayout>(R.id.list_layout).childCount)
        // An empty JSON object is not a valid answer, so this refresh fails with the connection
        // error toast.
        server.taskAnswers.add(JsonObject())
        view.presenter.onRefresh()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.common_internet_connect_error_alert_text) }
        server.taskAnswers.clear()
        answer(0)
        view.presenter.onRefresh()
        waitFor { view.list.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is the only answer, placed after its header.
        view.list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(activity.router.currentItem is AnswersDetalizationScreen)
    }

    @Test
    fun detailsLongValueFileIsNewCleared() {
        // The second value holds nine escaped line breaks, which the JSON carries as newlines.
        answer(0, "[{'type': 'text', 'name': 'Note', 'value': 'short'}, {'type': 'text', 'name': 'Shop', 'value': '${"line\\n".repeat(9)}'}," +
            " {'type': 'file', 'name': 'Report', 'value': 'http://host/files/r.pdf', 'fileSize': 2048}]")
        server.reviewAnswer(1, 2, "Redo it")
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_SCREEN, AnswersDetalizationScreen::class.java.name)
            .putExtra(MainActivity.EXTRA_ARGUMENTS, AnswersDetalizationArguments(1))).setup().get()
        val view = activity.router.currentItem.view as AnswersDetalizationView
        // Opening the details also clears isNew on the server.
        waitFor { view.adapter.itemCount == 7 && server.taskAnswers[0].get("isNew").asInt == 0 }
        assertEquals("Shop visit", activity.title)
        // There are seven rows. The two text fields share view type 4, and the file field has type
        // 5.
        assertEquals(listOf(0, 1, 2, 3, 4, 4, 5), (0 until 7).map(view.adapter::getItemViewType))
        fun holder(i: Int) = view.list.run {
            scrollToPosition(i)
            waitFor { findViewHolderForAdapterPosition(i) != null }
            findViewHolderForAdapterPosition(i)!!
        }
        val long = holder(5) as AnswerDetailsFieldValueHolder
        waitFor { long.openFullPanel.visibility == View.VISIBLE }
        // Only the long value at position 5 offers the open-full panel; the short one at position
        // 4 hides it.
        assertEquals(View.GONE, (holder(4) as AnswerDetailsFieldValueHolder).openFullPanel.visibility)
        long.openFullPanel.performClick()
        // Expanding the value hides the panel and removes the line limit.
        assertTrue(long.openFullPanel.visibility == View.GONE && long.description.maxLines == Int.MAX_VALUE)
        holder(6).itemView.performClick()
        assertEquals("http://host/files/r.pdf", shadowOf(app).nextStartedActivity.dataString)
        // The file row bound again to a field with no file shows that field's title alone.
        (holder(6) as AnswerFieldFileHolder).run {
            refreshState(ComponentData { +TitleComponent("Photo"); +TypeFieldComponent("file") })
            assertEquals(listOf("Photo", View.GONE), listOf(itemView.findViewById<TextView>(R.id.title).text.toString(), itemView.findViewById<View>(R.id.text).visibility))
        }
    }

    @Test
    fun viewTypeStringThenFieldElseValue() {
        val adapter = AnswerFieldDetailsAdapter(AnswersDetalizationPresenter())
        adapter.setItems(listOf(
            ComponentData { +TypeStringComponent("comment"); +TypeFieldComponent("image") },
            ComponentData { +TypeStringComponent("other"); +TypeFieldComponent("image") },
            ComponentData { +TypeFieldComponent("text") }))
        // The comment type string gives 2 whatever the field type. "other" with an image field
        // gives 6, and a text field with no type string gives 4.
        assertEquals(listOf(2, 6, 4), (0 until 3).map(adapter::getItemViewType))
    }

    @Test
    fun tabletChecksReportSlots() {
        answer(0); answer(0)
        server.reviewAnswer(2, 1, null)
        val reports = mutableListOf<Pair<Int, Int?>>()
        val p = AnswersTabletPresenter()
        p.listener = AnswersTabletPresenter.IsNewListener { slot, count -> reports += slot to count }
        p.attach(null, null, AnswersInteractor(), null, null)
        runBlocking { p.checkIsNewAnswers(); p.checkIsNewTasks() }
        // After the review, slot 1 reports one new answer. Slot 0 reports how many of server tasks
        // 1 to 3 are new.
        assertEquals(listOf(1 to 1, 0 to (1..3).count { server.task(it).get("isNew").asInt == 1 }), reports)
    }

    @Test
    fun paginationOneAtATimeUntilLastReset() {
        val asked = mutableListOf<Int>()
        var loaded: (Boolean?) -> Unit = {}
        val p = ScrollDownPagination(object : OnRequestPageListener {
            override fun onRequestPage(page: Int, onLoaded: (hasMore: Boolean?) -> Unit) { asked += page; loaded = onLoaded }
        })
        // The second scroll requests nothing while page 1 is still pending.
        p.onScrollIsDown(); p.onScrollIsDown()
        // Answering null makes the next scroll request the same page again.
        loaded(null); p.onScrollIsDown()
        // Answering true moves on, so the next scroll requests page 2.
        loaded(true); p.onScrollIsDown()
        // Answering false stops any further requests.
        loaded(false); p.onScrollIsDown()
        // reset() starts again from page 1.
        p.reset(); p.onScrollIsDown()
        assertEquals(listOf(1, 1, 2, 1), asked)
    }
}
