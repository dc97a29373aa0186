/*
 * Sends analytics actions for the info module and times how long categories and materials take to
 * load. Most send methods forward one fixed event name to the AnalyticTracker. The two
 * learning-start methods instead send a shared action name with content_name and content_type
 * attributes. Load timing goes through the TimeLogger, keyed by one event name per kind, and
 * should run start, then any checkpoints, then end; those methods write their results with Log.d
 * under the TIME LOGGER tag.
 */
package com.elberex.info.services

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.cutInRangeIfNeeded
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.utils.TimeLogger
import javax.inject.Singleton

@Singleton
class InfoAnalitycService {

    /**
     * Named companion holding the event names; the TIME_LOAD_ values key the TimeLogger, the
     * others are sent to the tracker as action or attribute values.
     */
    companion object InfoAnalytic {
        const val OPEN_MATERIAL_BTN = "info_material_open_btn"
        const val OPEN_PDF_IN_MATERIAL_BTN = "info_material_pdf_open_btn"
        const val SHARE_PDF_BTN = "info_material_pdf_share_btn"
        const val OPEN_INTERACTIVE_CATALOG_BTN = "info_interact_catalog_open_btn"
        const val DOWNLOAD_CATALOG_BTN = "info_catalog_download_btn"
        const val DOWNLOAD_CATALOG_IMMEDIATELY_BTN = "downloads_download_first_btn"
        const val DELETE_CATALOG_BTN = "info_catalog_delete_btn"
        const val SEARCH_BTN = "info_search_btn"
        const val ADD_TO_FAVORITE_BTN = "info_add_to_favorite_btn"
        const val TIME_LOAD_CATEGORIES_EVENT = "info_load_time_categories"
        const val TIME_LOAD_MATERIALS_EVENT = "info_load_time_materials"

        const val START_PDF = "documents_pdf"
        const val START_HTML = "documents_html"
        const val OPEN_INFO_MODULE = "info_module_open"
    }

    /**
     * Both collaborators are resolved once from the application's assembly when this object is
     * created and reused for every call.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
    private val timeLogger = BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)

    fun sendInfoModuleOpenEvent() {
        tracker.sendAction(OPEN_INFO_MODULE)
    }

    fun sendPdfStartLearnEvent(documentId: Int, documentName: String?) {
        // Builds the content name as "[id] name", e.g. 42 and "Price list" give "[42] Price list",
        // and a null name is formatted as "null"; cutInRangeIfNeeded then fits it to the tracker's
        // event value range.
        val event = (String.format("[%d] %s", documentId, documentName)).cutInRangeIfNeeded(tracker.getEventValueRange())
        // PDF and HTML starts share this action name and differ only in content_type.
        tracker.sendAction("started_learning_content", Attribute("content_name", event), Attribute("content_type", START_PDF))
    }

    fun sendHtmlStartLearnEvent(categoryId: Int, htmlName: String) {
        val event = (String.format("[%d] %s", categoryId, htmlName)).cutInRangeIfNeeded(tracker.getEventValueRange())
        tracker.sendAction("started_learning_content", Attribute("content_name", event), Attribute("content_type", START_HTML))
    }

    fun sendMaterialOpenEvent(){
        tracker.sendAction(OPEN_MATERIAL_BTN)
    }

    fun sendPdfInMaterialOpenEvent(){
        tracker.sendAction(OPEN_PDF_IN_MATERIAL_BTN)
    }

    fun sendPdfShareEvent(){
        tracker.sendAction(SHARE_PDF_BTN)
    }

    fun sendInteractiveCatalogOpenEvent(){
        tracker.sendAction(OPEN_INTERACTIVE_CATALOG_BTN)
    }

    fun sendCatalogDownloadEvent(){
        tracker.sendAction(DOWNLOAD_CATALOG_BTN)
    }

    fun sendCatalogDeleteEvent(){
        tracker.sendAction(DELETE_CATALOG_BTN)
    }

    fun sendBtnSearchEvent(){
        tracker.sendAction(SEARCH_BTN)
    }

    fun sendAddToFavoriteEvent(){
        tracker.sendAction(ADD_TO_FAVORITE_BTN)
    }

    fun startCategoriesLoadEvent(){
        timeLogger.startEvent(TIME_LOAD_CATEGORIES_EVENT)
    }

    /**
     * Logs what checkPointEvent returns for the categories key, labelled ms, tagged with where
     * this stage's data came from; meant to be called after startCategoriesLoadEvent.
     */
    fun checkpointCategoriesLoadEvent(source: String){
        Log.d("TIME LOGGER", " Load categories from $source: ${timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)} ms")
    }

    fun endCategoriesLoadEvent(){
        // A final checkpoint is taken before the total is read; its return value is dropped.
        timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)
        Log.d("TIME LOGGER", "Load categories end: ${timeLogger.getTimeTotal(TIME_LOAD_CATEGORIES_EVENT)} ms")
    }

    fun startMaterialsLoadEvent(){
        timeLogger.startEvent(TIME_LOAD_MATERIALS_EVENT)
    }

    fun checkpointMaterialsLoadEvent(source: String){
        Log.d("TIME LOGGER", "Load materials from $source: ${timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)} ms")
    }

    fun endMaterialsLoadEvent(){
        timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)
        Log.d("TIME LOGGER", " Load materials end: ${timeLogger.getTimeTotal(TIME_LOAD_MATERIALS_EVENT)} ms")
    }

    fun sendCatalogDownloadImmediatelyEvent() {
        tracker.sendAction(DOWNLOAD_CATALOG_IMMEDIATELY_BTN)
    }
}
