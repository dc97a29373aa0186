package com.elberex.info.screens.details

import android.content.Context
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.info.data.local.InfoDaoProvider
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.services.InfoApiService
import com.elberex.screens.types.base.interactor.Interactor
import com.j256.ormlite.dao.Dao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import javax.inject.Inject

/**
 * Takes materials from the server into the info database and keeps the user's marks on them there;
 * says whether a document's file is at hand or can be downloaded.
 */
class InfoMaterialDetailsInteractor @Inject constructor(
    daoProvider: InfoDaoProvider,
    private val api: InfoApiService,
    private val network: NetworkStateProvider,
    private val files: FileDownloadStateProvider,
    private val context: Context,
    val linkHandler: LinkHandler
) : Interactor() {

    private val materials: Dao<InfoMaterial, Int> = daoProvider.getDao(InfoMaterial::class.java)
    private val statistics: Dao<InfoMaterialStatistic, Int> = daoProvider.getDao(InfoMaterialStatistic::class.java)

    val isOnline get() = network.isConnected()

    /**
     * The material, refreshed from the server when it can be had (its statistic is taken from the
     * server only while none is stored), else as stored; null when neither has it.
     */
    suspend fun getMaterial(id: Int): InfoMaterial? {
        runCatching { api.getRetrofitService().getMaterial(id) }.getOrNull()?.success?.let { material ->
            material.statistic?.let { it.id = id; statistics.createIfNotExists(it) }
            materials.createOrUpdate(material)
        }
        return materials.queryForId(id)
    }

    /**
     * True when the file of the url is downloaded whole.
     */
    fun isDownloaded(url: String?, size: Long) =
        url != null && files.getLocalFile(url).let { files.isDownloaded(it) && File(it).length() == size }

    fun hasFreeSpace(size: Long) = context.filesDir.usableSpace > size

    suspend fun updateIsFavorite(id: Int, isFavorite: Boolean) = update(id) { this.isFavorite = isFavorite }

    suspend fun updateIsNew(id: Int) = update(id) { isNew = false }

    /**
     * Stores now as the material's view date unless one is stored.
     */
    suspend fun updateViewDate(id: Int) = update(id) {
        if (viewDate == 0) viewDate = (System.currentTimeMillis() / 1000).toInt()
    }

    private suspend fun update(id: Int, change: InfoMaterialStatistic.() -> Unit) = withContext(Dispatchers.IO) {
        statistics.queryForId(id)?.let { it.change(); statistics.update(it) }
    }
}
