package com.elberex.attestation.screens

import com.elberex.attestation.screens.tests.details.*
import com.elberex.core.R
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.*
import com.elberex.downloadable.DownloadStatus.*

/** The content button: downloads, moves first or deletes the content. */
class DetailsDownloadsPresenterMiddleware {

    interface OnDialogListener {
        fun onDownload()
        fun onHasContent()
        fun onDownloadImmediately()
        fun onDelete()
    }

    lateinit var view: TestDetailsAndroidView
    lateinit var dialogListener: OnDialogListener
    private lateinit var interactor: TestDetailsInteractor
    private var content: Downloadable? = null
    private var id = 0
    private var size = 0L

    val progressListener = object : ProgressListener {
        override fun onStart(d: Downloadable) = onChange()
        override fun onProgress(d: Downloadable, bytes: Long) = onChange()
        override fun onComplete(d: Downloadable) = onChange()
        override fun onError(d: Downloadable, error: Exception) = onChange()
    }

    fun setTestData(id: Int, size: Long) {
        this.id = id
        this.size = size
    }

    fun bind(interactor: TestDetailsInteractor) {
        this.interactor = interactor
        content = interactor.getContent(id)
    }

    fun setDownloadStatus() = view.showDownloadStatus(view.context.resources.getStringArray(R.array.attestation_download_statuses)[
        interactor.queue.getDownloadStatus(content).ordinal].format(FileSizeUtils.readableFileSize(size), interactor.queue.getActualProgress(content)))

    fun onDownloadClick() {
        val queue = interactor.queue
        val status = queue.getDownloadStatus(content)
        when (status) {
            NONE -> {
                queue.addDownload(content)
                if (queue.isPaused) queue.start()
                dialogListener.onDownload()
            }
            IN_QUEUE, PAUSED -> {
                queue.downloadImmediately(content)
                dialogListener.onDownloadImmediately()
            }
            else -> {
                if (status == DOWNLOADED) dialogListener.onHasContent()
                queue.removeFromQueueAndDeleteDownload(content)
                dialogListener.onDelete()
            }
        }
        setDownloadStatus()
    }

    private fun onChange() {
        if (content != null) setDownloadStatus()
    }
}
