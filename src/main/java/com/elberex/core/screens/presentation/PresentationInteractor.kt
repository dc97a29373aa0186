/*
 * Resolves what a presentation opens: the unzipped local copy once its file is downloaded,
 * otherwise an address derived from the remote URL. The downloaded flag that isDownloaded reports
 * is set only by getContentUri, so it means nothing before that call.
 */
package com.elberex.core.screens.presentation

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class PresentationInteractor : Interactor() {

    /**
     * Never cleared back to false once set.
     */
    private var downloaded = false

    private val networkStateManager: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val fileStateProvider: FileDownloadStateProvider =
        BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)
    private val unzip = UnzipMapper()

    fun isDownloaded() = downloaded

    fun isOnline(): Boolean = networkStateManager.isConnected()

    open suspend fun getContentUri(url: String): String {
        val file = fileStateProvider.getLocalFile(url)
        return if (!fileStateProvider.isDownloaded(file)) {
            // Strips the last extension, e.g. pres.zip becomes pres; a URL with no dot is returned
            // unchanged.
            url.substringBeforeLast(".")
        } else {
            downloaded = true
            unzip(file)
        }
    }

    open suspend fun unzip(local: String): String {
        return unzip.unzipFile(local)
    }
}
