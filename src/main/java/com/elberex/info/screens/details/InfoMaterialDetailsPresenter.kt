/*
 * Presenter for a material details screen. On reload it loads one material off the main thread and
 * marks it seen when it is neither a link nor a document. It then pushes title, image,
 * description, favorite state and button and badge visibility to the view, or shows an empty stub
 * when nothing loads or loading throws. A favorite toggle is saved through the interactor, shown,
 * and broadcast on the event bus. Between showed and hided, a listener applies such events when
 * the material id matches the arguments.
 */
package com.elberex.info.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.Image
import com.elberex.core.data.api.PdfSettings
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.toBoolean
import com.elberex.info.InfoEvents
import com.elberex.info.InfoRouter
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.screens.FavoriteListener
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.tablet.search.MaterialSearchTabletScreen
import com.elberex.info.services.InfoAnalitycService
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InfoMaterialDetailsPresenter @Inject constructor(internal val eventBus: AppEventBus,
                                                              @IsTablet
                                                              private val isTablet: Boolean,
                                                              private val analyticService: InfoAnalitycService) :
        BaseDetailsPresenter<InfoRouter, InfoMaterialDetailsAndroidView, InfoMaterialDetailsInteractor, MaterialsArguments>(), CoroutineScope {


    internal var materialBean: InfoMaterial? = null
    /**
     * Resolved from the application assembly when the presenter is built; it is read only to get
     * the PDF sharing flag when a material has no custom settings.
     */
    private val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    private val favoriteListener = object : FavoriteListener {
        override fun onFavoriteChanged(materialId: Int, isFavorite: Boolean) {
            // Events for other materials are ignored; only the view is updated here, and
            // materialBean's statistic keeps its old flag.
            if (materialId == arguments?.materialId)
            {
                updateIsFavorite(isFavorite)
            }
        }
    }

    /**
     * The getter builds a new Job on each access, so coroutines launched here do not share one
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        // Content stays hidden until reloadData shows either the material or the empty stub.
        view.hideContent()

    }

    override fun showed() {
        super.showed()
        eventBus.addListener(favoriteListener)
    }

    override fun reloadData() {
        launch {
            try {
                // The load runs on the IO dispatcher, and the result is assigned back on Main
                // before any view call.
                materialBean = withContext(Dispatchers.IO) {
                    loadMaterial()
                }
                var isUpdated = false
                materialBean?.let {

                    // Links and documents keep their new flag here; for documents it is cleared in
                    // the PDF screen callback in onViewDocumentClick.
                    if (!it.isLink && !it.isDocument) {
                        clearIsNew()
                        addViewDate()
                    }
                    updateTitle(it.title)
                    updateImage(it.image)
                    updateDescription(it.description)
                    updateIsFavorite(it.statistic?.isFavorite)
                    updateMaterialButton(it)
                    view.showContent()
                    isUpdated = true
                }

                // isUpdated is still false only when loadMaterial returned null.
                if (!isUpdated) {
                    view.showEmptyStub()
                }


            } catch (th: Throwable) {
                th.printStackTrace()
                view.showEmptyStub()
            }
            // Runs even when loading threw, after the trace is printed and the empty stub shown.
            super.reloadData()
        }
    }

    // Counts as loaded on the tablet search screen, with a material at hand or for the special negative category ids
    override fun loadData(): Boolean {
        return screen.module.router.currentScreen is MaterialSearchTabletScreen || materialBean != null
                || arguments.categoryId == -100 || arguments.categoryId == -400 || arguments.categoryId == -200 || arguments.categoryId == -300
    }

    override fun receiveData() {
        launch(coroutineContext) {
            loadReceivedData { onReceiveFailed() }
        }
    }



    override fun hided() {
        eventBus.removeListener(favoriteListener)
    }

    override fun setArguments(arguments: MaterialsArguments?) {
        // The first call, with no arguments stored yet, skips this; later tablet calls drop the
        // old material and request a reload before super stores the new arguments.
        if (isTablet && this.arguments != null) {
            materialBean = null
            needReload()
            reloadData()
        }
        super.setArguments(arguments)
    }

    internal fun updateTitle(title: String?) {
        if (title != null) {
            view.showTitle(title)
        } else {
            view.hideTitle()
        }
    }

    internal fun updateDescription(description: String?) {
        if (description != null) {
            view.descriptionVisible(description)
        } else {
            view.descriptionInvisible()
        }
    }

    internal fun updateImage(image: Image?) {
        view.setImageUrl(image)
    }

    internal fun updateIsFavorite(isFavorite: Boolean?) {
        // A null flag, as from a missing statistic, is shown as not favorite.
        if (isFavorite == true) {
            view.setFavorite()
        } else {
            view.setUnfavorite()
        }
    }

    internal fun updateMaterialButton(material: InfoMaterial?) {
        // A null material leaves the view untouched; a link hides neither PDF button state, since
        // the link branch wins over isDocument.
        material?.let {
            if (it.isLink) {
                view.showLinkButton()
            } else {
                view.hideLinkButton()
                if (it.isDocument) {
                    view.showPdfButton()
                } else {
                    view.hidePdfButton()
                }
            }
            if (it.statistic?.isNew == true) {
                view.showIsNewBadge()
            } else {
                view.hideIsNewBadge()
            }
        }
    }

    fun onFavoriteClick() {
        analyticService.sendAddToFavoriteEvent()
        launch(Dispatchers.Main) {
            // The new value is the negation of the stored one, so true becomes false and a missing
            // statistic counts as false, giving true.
            val isFavorite = !(materialBean?.statistic?.isFavorite ?: false)
            withContext(Dispatchers.IO) {
                // With no statistic nothing is saved, yet the view is still updated and the event
                // still fired below.
                setIsFavorite(isFavorite)
            }
            updateIsFavorite(isFavorite)
            // -1 stands in when no material is loaded, so listeners matching real ids ignore the
            // event.
            val materialId = materialBean?.id ?: -1
            eventBus.fireEventOnUiThread(InfoEvents.InfoFavoriteChanged(materialId, isFavorite))
        }
    }

    fun onViewDocumentClick() {
        analyticService.sendPdfStartLearnEvent(materialBean?.id ?: -1, materialBean?.title)
        analyticService.sendPdfInMaterialOpenEvent()
        // A missing attachment size is passed as 0.
        val isDownloaded = interactor.isDownloaded(materialBean?.attachment?.url, materialBean?.attachment?.size
                ?: 0)
        // An already downloaded file opens even offline; free space is checked only when the file
        // still has to be downloaded.
        if (!interactor.isOnline && !isDownloaded) {
            view.showNoNetworkToast()
        } else if (!isDownloaded && !interactor.hasFreeSpace(materialBean?.attachment?.size ?: 0)) {
            view.showNoFreeSpaceToast()
        } else {
            materialBean?.apply {
                // A missing attachment gives an empty url, and the material's custom settings win
                // over the module-wide "infos" sharing flag.
                router.startPdfScreen(title, attachment?.url ?: "", customSettings
                        ?: PdfSettingsBean(configurationManager.getModuleSettings("infos", PdfSettings::class.java)?.allowPdfSharing.toBoolean())) {
                    // This callback clears the new flag and records the view date, then refreshes
                    // the buttons so the new badge hides.
                    launch {
                        clearIsNew()
                        addViewDate()
                        updateMaterialButton(materialBean)
                    }
                }
            }
        }
    }

    fun onLinkClick() {
        launch(coroutineContext) {
            openLink()
        }
    }


    internal suspend fun setIsFavorite(value: Boolean?) {
        materialBean?.statistic?.apply {
            // A null value flips the current flag; onFavoriteClick always passes a concrete value.
            isFavorite = value ?: !isFavorite
            interactor.updateIsFavorite(id, isFavorite)
        }
    }

    internal suspend fun clearIsNew() {
        materialBean?.statistic?.apply {
            // The interactor is called only when the flag actually changes from true to false.
            if (isNew) {
                isNew = false
                interactor.updateIsNew(id)
            }
        }
    }

    internal suspend fun addViewDate() {
        materialBean?.statistic?.apply {
            // A viewDate of 0 is treated as never viewed, so only the first view is written; the
            // local viewDate field is left unchanged.
            if (this.viewDate == 0) {
                interactor.updateViewDate(materialBean?.id ?: -1)
            }
        }
    }

}
