package com.elberex.info.screens.pdf

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.downloadable.DownloadQueue
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.info.InfoRouter
import com.elberex.info.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import java.io.File

class PdfArguments(val title: String?, val url: String, val settings: PdfSettingsBean, val onViewed: () -> Unit) :
    ScreenArguments()

/**
 * The PDF screen in its plainest form: the document's title, with the app's progress while the
 * document downloads through the download queue (unless its file is already there). Then the
 * file goes to a PDF viewer app, which counts as viewing the document, and a Share button shows
 * when the settings allow sharing. A failed download shows the error notice.
 */
class PdfScreen : Screen<InfoRouter, PdfScreen.PdfPresenter, PdfScreen.PdfView, Interactor, PdfArguments>(
    PdfPresenter(), PdfView(), Interactor()
) {

    class PdfPresenter : Presenter<InfoRouter, PdfView, Interactor, PdfArguments>(), ProgressListener {

        private val queue = BaseApp.getApplication().assembly.getInstance(DownloadQueue::class.java)
        private val document by lazy { SimpleUrlDownloadable(arguments.url) }

        override fun viewCreated() {
            if (queue.isDownloaded(document)) {
                showDocument()
            } else {
                view.fadeInProgress()
                queue.addProgressListener(this)
                queue.downloadImmediately(document)
            }
        }

        override fun onStart(downloadable: Downloadable) {}

        override fun onProgress(downloadable: Downloadable, bytes: Long) {}

        override fun onComplete(downloadable: Downloadable) {
            stopListening()
            showDocument()
        }

        override fun onError(downloadable: Downloadable, error: Exception) {
            stopListening()
            // A failed download leaves the queue, so that it does not hold up the downloads after it.
            queue.removeFromQueueAndDeleteDownload(document)
            view.onDataNotLoaded()
        }

        override fun destroy() = stopListening()

        private fun stopListening() {
            queue.removeProgressListener(this)
            view.fadeOutProgress()
        }

        private fun showDocument() {
            view.startViewer()
            if (arguments.settings.allowPdfSharing) view.showShareButton()
            arguments.onViewed()
        }
    }

    class PdfView : BaseDetailsView<PdfPresenter>() {

        override fun getLayoutId() = R.layout.screen_info_pdf

        override fun getTitle(): String? = presenter.arguments.title

        override fun bindView(root: View) {
            root.findViewById<TextView>(R.id.title).text = title
            root.findViewById<View>(R.id.share_button).setOnClickListener {
                start(Intent(Intent.ACTION_SEND).setType(PDF).putExtra(Intent.EXTRA_STREAM, uri()))
            }
        }

        /** Hands the downloaded file to a PDF viewer app. */
        fun startViewer() = start(Intent(Intent.ACTION_VIEW).setDataAndType(uri(), PDF))

        fun showShareButton() = show(R.id.share_button, true)

        private fun start(intent: Intent) = context.startActivity(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))

        /** The file's address for other apps, through the app's file provider. */
        private fun uri() = FileProvider.getUriForFile(context, context.packageName + ".files",
            File(FileDownloadStateProvider(context).getLocalFile(presenter.arguments.url)))
    }

    private companion object {
        const val PDF = "application/pdf"
    }
}
