/*
 * Runs the Discover list in a MainActivity against the ServerTest server's discover JSON, which
 * tests edit directly to change what the server returns. Each test opens the Discover entry and
 * waits for three items; afterwards every top-level key is put back from a deep copy taken when
 * the test instance was created. Menu items are triggered through onOptionsItemSelected, and
 * dialogs are answered through their buttons.
 */
package com.elberex.discover

import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface.*
import com.elberex.app.*
import com.elberex.discover.data.beans.DiscoverCategoryBean
import com.elberex.discover.screens.main.*
import com.elberex.discover.screens.search.DiscoverSearchScreen
import com.google.gson.JsonArray
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.*
import org.robolectric.shadows.ShadowDialog

/** The list, its refresh and empty state, filter, sort and search, a video on a limited network; then the rules. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest : ServerTest() {

    /**
     * Deep copy taken when the test instance is built, before any test edits the server JSON.
     */
    private val seed = server.discover.deepCopy()
    private lateinit var activity: MainActivity
    private lateinit var view: DiscoverMainAndroidView

    @After
    fun restore() = seed.entrySet().forEach { (k, v) -> server.discover.add(k, v) }

    @Before
    fun open() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opens Discover from the activity's menu entries.
        activity.menuEntries.first { it.first == "Discover" }.second()
        view = activity.router.currentItem.view as DiscoverMainAndroidView
        waitFor { view.adapter.itemCount == 3 }
    }

    private fun titles() = view.adapter.items.map { it.title }

    /**
     * Builds a new menu each time, so item visibility reflects the current state.
     */
    private fun menu() = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }

    private fun select(id: Int) = activity.onOptionsItemSelected(RoboMenuItem(id))

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Presses a dialog button and waits until the dialog is dismissed.
     */
    private fun press(button: Int) = dialog().run {
        getButton(button).performClick()
        waitFor { !isShowing }
    }

    @Test
    fun listRefreshAndEmptyPlaceholder() {
        assertEquals("Discover", activity.title)
        assertEquals(listOf("Meet the team", "Fire drill", "Closing a deal"), titles())
        assertTrue(menu().findItem(R.id.action_filter).isVisible)
        assertTrue(activity.findViewById<View>(R.id.swipe_layout).isEnabled)
        // Removing an item on the server and refreshing leaves two; an empty array leaves none.
        server.discover.getAsJsonArray("items").remove(0)
        select(R.id.action_refresh)
        waitFor { view.adapter.itemCount == 2 }
        server.discover.add("items", JsonArray())
        view.presenter.onRefresh()
        waitFor { view.adapter.itemCount == 0 }
        // The empty list adds a second child to the list layout and hides filter and search.
        assertEquals(2, activity.findViewById<FrameLayout>(R.id.list_layout).childCount)
        assertFalse(menu().run { findItem(R.id.action_filter).isVisible || findItem(R.id.action_search).isVisible })
    }

    @Test
    fun filterSaveCancelAndSearch() {
        select(R.id.action_filter)
        val tags = dialog().findViewById<LinearLayout>(R.id.view_tags)!!
        assertEquals(listOf("Sales", "Safety"), (0..1).map { (tags.getChildAt(it) as CheckBox).text.toString() })
        tags.getChildAt(0).performClick()
        // Checks Sales and picks the second sort option; saving leaves two items in that order.
        dialog().findViewById<RadioGroup>(R.id.radioGroup_1)!!.getChildAt(1).performClick()
        press(BUTTON_POSITIVE)
        assertEquals(listOf("Closing a deal", "Meet the team"), titles())
        select(R.id.action_filter)
        val checkBox = dialog().findViewById<LinearLayout>(R.id.view_tags)!!.getChildAt(0) as CheckBox
        assertTrue(checkBox.isChecked)
        checkBox.performClick()
        // Unchecking and then cancelling keeps the saved filter.
        press(BUTTON_NEGATIVE)
        assertEquals(listOf("Closing a deal", "Meet the team"), titles())
        assertTrue(view.presenter.isFiltered())
        select(R.id.action_search)
        assertTrue(activity.router.currentItem is DiscoverSearchScreen)
    }

    @Test
    fun videoOnLimitedNetworkOpensOnlyWhenConfirmed() {
        fun click(i: Int) = view.list.run {
            waitFor { findViewHolderForAdapterPosition(i) != null }
            findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        fun opened() = shadowOf(activity).nextStartedActivity?.dataString
        // On the limited network, videos ask for confirmation first: item 2 is cancelled, and item
        // 1 opens only after the positive button; item 0 opens straight away.
        click(2)
        press(BUTTON_NEGATIVE)
        click(1)
        assertNull(opened())
        press(BUTTON_POSITIVE)
        assertEquals("https://example.com/fire.mp4", opened())
        click(0)
        assertEquals("https://example.com/team", opened())
    }

    @Test
    fun searchShowsStoredItemsByTitleAndOpensThemAsTheList() {
        select(R.id.action_search)
        val search = activity.router.currentItem.view as DiscoverCommonAndroidView<*>
        val field = search.root.findViewById<EditText>(R.id.search)
        // "FI" is expected to match Fire drill, regardless of case.
        field.setText("FI")
        assertEquals(listOf("Fire drill"), search.adapter.items.map { it.title })
        search.list.run {
            waitFor { findViewHolderForAdapterPosition(0) != null }
            findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        assertNull(shadowOf(activity).nextStartedActivity)
        press(BUTTON_POSITIVE)
        assertEquals("https://example.com/fire.mp4", shadowOf(activity).nextStartedActivity.dataString)
        // A query of only a space leaves the results empty.
        field.setText(" ")
        assertEquals(0, search.adapter.itemCount)
    }

    @Test
    fun filterByCategoryNameSortAndIsFiltered() {
        val presenter = view.presenter
        fun tag(name: String, checked: Boolean) = FilteredTag(DiscoverCategoryBean().apply { this.name = name }, checked)
        // With no tag checked, sort option 1 orders all three by title and the list does not count
        // as filtered; checking only Safety with option 0 leaves Fire drill.
        presenter.sortDataAndApplyToView(listOf(tag("Sales", false), tag("Safety", false)), 1)
        assertEquals(listOf("Closing a deal", "Fire drill", "Meet the team"), titles())
        assertFalse(presenter.isFiltered())
        presenter.sortDataAndApplyToView(listOf(tag("Safety", true)), 0)
        assertEquals(listOf("Fire drill"), titles())
        assertTrue(presenter.isFiltered())
    }
}
