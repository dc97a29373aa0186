/*
 * Declares the device services available to the discover interactor: the download queue and its
 * progress, stored files and free space, network state and its listeners, and device age checks.
 * Here isNetworkMetered decides whether opening a video asks about charges first.
 */
package com.elberex.discover.services

import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.beans.downloadable.TrainingDownloadable
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.downloadable.*
import io.reactivex.Single
import java.io.File

/** The device services of the discover screens: network, downloads, files. */
interface IDiscoverContextInteractorService {
    fun isFileExistAndFull(url: String, fileSize: Long): Boolean
    fun registerDownloadProgressListener(listener: DownloadProgressListener)
    fun unregisterDownloadProgressListener(listener: DownloadProgressListener)
    fun getDownloadableFromQueue(position: Int): TrainingDownloadable?
    fun getActualProgressForDownloadable(item: Downloadable): Int
    fun isTrainingLoaded(course: TrainingDownloadable): Boolean
    fun getDownloadStatus(item: Downloadable): DownloadStatus?
    fun downloadTraining(training: TrainingDownloadable)
    fun downloadImmediately(item: Downloadable)
    fun removeTraining(item: Downloadable)
    fun cancelDownload(training: TrainingDownloadable)
    /**
     * Returns a Single of the local file, or null.
     */
    fun getFileFromStorageOrDownload(file: ApiFile): Single<File>?
    fun saveScreenshot(image: Any)
    fun deleteFile(url: String)
    fun hasFreeSpace(size: Long): Boolean
    fun isOnline(): Boolean
    fun addNetworkListener(listener: NetworkStateListener)
    fun removeNetworkListener(listener: NetworkStateListener)
    fun isOldDevice(): Boolean
    fun isOreoDevice(): Boolean
    /**
     * True makes the presenter show the charge dialog before it opens a video.
     */
    fun isNetworkMetered(): Boolean
}
