package com.elberex.core.screens.presentation

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Opens a presentation ([getPresentationUrl]): its unzipped local copy when it was downloaded,
 * else the remote one. A failed page load shows the no-network bar with its refresh item; a
 * refresh shows the connecting bar until the page is loaded again.
 */
abstract class PresentationPresenter<
        P : PresentationPresenter<P, V, I, A>,
        V : PresentationAndroidView<V, P>,
        I : PresentationInteractor,
        A : ScreenArguments> : Presenter<BaseRouter, V, I, A>(), CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    private var reloading = false

    /**
     * The address of the presentation's zip.
     */
    abstract fun getPresentationUrl(): String

    override fun viewCreated() {
        super.viewCreated()
        launch {
            view.fadeInProgress()
            try {
                val uri = withContext(Dispatchers.IO) { interactor.getContentUri(getPresentationUrl()) }
                view.openUrl(uri)
            } catch (e: Exception) {
                e.printStackTrace()
                view.fadeOutProgress()
                view.showUnzipErrorToast()
            }
        }
    }

    fun onPageLoaded() {
        view.fadeOutProgress()
        if (reloading) {
            reloading = false
            view.setNetworkOnlineBar()
        }
    }

    fun onPageError() {
        // A downloaded presentation needs no network.
        if (!interactor.isDownloaded()) {
            reloading = false
            view.setNetworkUnstableBar()
        }
    }

    fun onRefreshClick() {
        if (interactor.isOnline()) {
            reloading = true
            view.setNetworkConnectingBar()
            view.refresh()
        } else {
            view.showNetworkErrorToast()
        }
    }

    /**
     * The refresh of API levels below M, where the refresh item is always shown and no bars are.
     */
    fun onRefreshClickSupport() {
        if (interactor.isOnline()) {
            view.refresh()
        } else {
            view.showNetworkErrorToast()
        }
    }

    override fun destroy() {
        super.destroy()
        cancel()
    }
}
