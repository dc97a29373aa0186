/*
 * Tests info materials by opening MainActivity on the details screen, reading database rows
 * through InfoDaoProvider and listening for favourite changes on the app event bus. Each scenario
 * opens a material by id and clicks its buttons. It then reads back the statistic row for that id,
 * the started Intents and the toasts. The last test fills categories, subcategories and materials
 * in code and checks the components that the list converter and the mapper lambdas build from
 * them.
 */
package com.elberex.info

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.FileProvider
import com.elberex.app.MainActivity
import com.elberex.app.ServerTest
import com.elberex.core.app.BaseApp
import com.elberex.core.data.*
import com.elberex.core.data.api.ApiFile
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBeanDTO
import com.elberex.info.data.local.*
import com.elberex.info.screens.FavoriteListener
import com.elberex.info.screens.details.InfoMaterialDetailsScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.pdf.PdfScreen
import com.elberex.info.services.*
import com.elberex.info.services.repo.InfoDatabaseData
import com.google.gson.Gson
import com.j256.ormlite.dao.Dao
import java.io.File
import kotlin.jvm.internal.Ref
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Details of the server's materials (1 text, 2 link, 3-4 documents) and the catalog lists. */
@RunWith(RobolectricTestRunner::class)
class InfoTest : ServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = BaseApp.getApplication().assembly.getInstance(InfoDaoProvider::class.java)
    private val statistics get() = dao(InfoMaterialStatistic::class.java)

    /**
     * Every table here is keyed by Int ids, so queryForId takes a material id directly.
     */
    private fun <T> dao(c: Class<T>) = db.getDao<Dao<T, Int>, T>(c)

    /**
     * Starts MainActivity on the details screen, passing the category and material ids as
     * arguments. It returns only after either the content or the empty stub is visible, so callers
     * never see a half-loaded screen.
     */
    private fun open(id: Int, category: Int = 5): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_SCREEN, InfoMaterialDetailsScreen::class.java.name)
            .putExtra(MainActivity.EXTRA_ARGUMENTS, MaterialsArguments(category, id))).setup().get()
            .also { a -> waitFor { a.visible(R.id.content) || a.visible(R.id.empty_stub) } }

    /** FileProvider keeps the roots of the files dir it saw first; each test has its own files dir. */
    @Before
    fun forgetFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun MainActivity.favorite() = findViewById<CheckBox>(R.id.favorite).isChecked

    /**
     * Each call takes one recorded activity start off Robolectric's list, so two checks in a row
     * read two different Intents.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    private fun viewerStarted() = started().run { action == Intent.ACTION_VIEW && type == "application/pdf" }

    @Test
    fun documentDetailsFavouriteAndPdf() {
        // A 2048-byte pattern, so the saved copy must match the original byte for byte.
        val pdf = ByteArray(2048) { it.toByte() }
        server.putFile("safety.pdf", pdf)
        val events = ArrayList<Any>()
        BaseApp.getApplication().appEventBus.addListener(object : FavoriteListener {
            override fun onFavoriteChanged(materialId: Int, isFavorite: Boolean) { events += materialId to isFavorite }
        })
        val activity = open(3)
        assertEquals("Safety rules", activity.findViewById<TextView>(R.id.title).text)
        // Material 3 starts out as a favourite and new. As a document it shows the PDF button and
        // no link button.
        assertTrue(activity.favorite() && activity.visible(R.id.new_badge) && activity.visible(R.id.pdf_button) && !activity.visible(R.id.link_button))
        activity.click(R.id.favorite)
        waitFor { events == listOf(3 to false) }
        // Unchecking must change both the checkbox and the stored statistic.
        assertFalse(activity.favorite() || statistics.queryForId(3).isFavorite)
        activity.click(R.id.pdf_button)
        waitFor { statistics.queryForId(3).viewDate > 0 }
        assertTrue(activity.router.currentItem is PdfScreen && !statistics.queryForId(3).isNew)
        // Without the sharing setting, the PDF opens and no share button appears.
        assertTrue(pdf.contentEquals(File(app.filesDir, "safety.pdf").readBytes()) && viewerStarted() && !activity.visible(R.id.share_button))
        // Offline, and gone from the server, the document opens from its file.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Passing null removes the file from the server, so only the copy saved above can serve
        // the second open.
        server.putFile("safety.pdf", null)
        open(3).click(R.id.pdf_button)
        assertTrue(viewerStarted())
    }

    @Test
    fun documentSharedWhenTheSettingsAllow() {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).setConfiguration(
            Gson().fromJson("{'settings': {'infos': '{\"allow_pdf_sharing\": 1}'}}", ConfigurationBeanDTO::class.java))
        server.putFile("safety.pdf", ByteArray(2048))
        val activity = open(3)
        activity.click(R.id.pdf_button)
        waitFor { activity.visible(R.id.share_button) }
        activity.click(R.id.share_button)
        // The share Intent must carry the file as EXTRA_STREAM, and the viewer must also have been
        // started.
        assertTrue(started().run { action == Intent.ACTION_SEND && hasExtra(Intent.EXTRA_STREAM) } && viewerStarted())
    }

    @Test
    fun failedDownloadShowsTheNoticeAndLeavesTheDocumentNew() {
        server.putFile("safety.pdf", null) // not on the server: 404
        open(3).click(R.id.pdf_button)
        waitFor { ShadowToast.shownToastCount() == 1 }
        assertEquals(app.getString(R.string.common_some_data_not_load_alert_text), ShadowToast.getTextOfLatestToast())
        // A failed download records nothing: the material stays new, viewDate stays 0 and no
        // viewer is started.
        assertTrue(statistics.queryForId(3).run { isNew && viewDate == 0 } && shadowOf(app).nextStartedActivity == null)
    }

    @Test
    fun textIsSeenOnceLinkIsNotAndOpens() {
        assertTrue(open(1).run { visible(R.id.image) && visible(R.id.description) && !visible(R.id.new_badge) })
        // Opening the text material has already cleared isNew. A hand-set viewDate of 123 then
        // shows whether the next open overwrites it.
        statistics.update(statistics.queryForId(1).apply { assertFalse(isNew); viewDate = 123 })
        open(1)
        // 123 survives, so a text material's view date is not rewritten when it is opened again.
        assertEquals(123, statistics.queryForId(1).viewDate)
        val activity = open(2)
        // Opening the link material alone leaves it new, with viewDate 0.
        assertTrue(activity.visible(R.id.link_button) && !activity.visible(R.id.pdf_button) && statistics.queryForId(2).run { isNew && viewDate == 0 })
        activity.click(R.id.link_button)
        waitFor { shadowOf(app).nextStartedActivity?.dataString == "https://example.com" }
    }

    @Test
    fun tooLargeDocumentAndMissingMaterial() {
        open(4).click(R.id.pdf_button)
        // This is read without waiting: the free-space toast for material 4 is already shown when
        // the click returns.
        assertEquals("Not enough free space", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // An unknown material under category -100 shows no toast. The same id under the default
        // category 5 shows the empty stub and, later, one toast.
        open(99, -100)
        assertEquals(0, ShadowToast.shownToastCount())
        assertTrue(open(99).visible(R.id.empty_stub))
        waitFor { ShadowToast.shownToastCount() == 1 }
    }

    /**
     * Creates the row through the DAO for the item's runtime class and returns the item, so calls
     * can be nested.
     */
    private fun <T : Any> save(item: T) = item.also { dao(it.javaClass).create(it) }

    private fun material(id: Int, sub: InfoSubcategory) = save(InfoMaterial().apply {
        // Each material id is also its statistic id, and every material except id 2 is new.
        this.id = id; subcategory = sub; statistic = save(InfoMaterialStatistic().also { it.id = id; it.isNew = id != 2 })
    })

    @Test
    fun catalogListAndMaterialItems() {
        listOf(1, 3).forEach { n -> save(InfoCategory().apply { id = n; order = n }) }
        val category = save(InfoCategory().apply {
            // The size 1536 is 1.5 × 1024, which the test expects to be shown as "1.5 KB".
            id = 2; order = 5; downloadable = InfoDownloadable(2, "c", 1536); html = InfoHtml(ApiFile("m"), ApiFile("d"))
            statistic = save(InfoCategoryStatistic().also { it.id = 2; it.isNew = true })
        })
        val sub = save(InfoSubcategory().apply { id = 1; this.category = category })
        material(1, sub); material(2, sub)
        material(3, save(InfoSubcategory().apply { id = 2; this.category = category }))
        val categories = dao(InfoCategory::class.java).queryForAll()
        val list = InfoCategoryListConverter().convert(InfoDatabaseData(categories))
        // Two fixed entries, -100 and -300, come first. The categories follow by descending order:
        // 2 (order 5), then 3, then 1.
        assertEquals(listOf(-100, -300, 2, 3, 1), list.map { it[IdComponent::class.java]!!.id })
        assertEquals("Download (1.5 KB)", list[2][DescriptionComponent::class.java]!!.description)
        // Category 2 counts its new materials across both subcategories, ids 1 and 3, which makes
        // 2. Its ApiFileComponent comes from the first file of its html.
        assertTrue(IsNewComponent in list[2] && list[2][IsNewCountComponent::class.java]!!.count == 2 && list[2][ApiFileComponent::class.java]!!.file.url == "m")

        val materials = categories.first { it.id == 2 }.subcategories.flatMap { it.materials }.sortedBy { it.id }
        val n = Ref.IntRef()
        // The shared IntRef counts new materials as each one is mapped, ending at 2 for materials
        // 1 and 3.
        assertEquals(listOf(true, false, true), materials.map { IsNewComponent in ComponentData(InfoSubCategoryMapperMapLambda(it, n)) })
        assertEquals(2, n.element)
        // Material 1's parent id is the id of its subcategory, 1.
        assertEquals(ParentIdComponent(1), ComponentData(InfoMaterialMapperMapLambda(materials[0]))[ParentIdComponent::class.java])
    }
}
