package com.elberex.authorization.screens.update

import android.text.format.Formatter
import com.elberex.authorization.AuthRouter
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import kotlin.coroutines.CoroutineContext

/**
 * The update download: offline it only warns; on a limited (metered) network it asks first; the
 * APK then downloads with its progress shown and goes to the installer, unless installs from
 * unknown sources are off, which is said with a way to the security settings. A connection lost
 * on the way offers to try again.
 */
class UpdatePresenter : Presenter<AuthRouter, UpdateAndroidView, UpdateInteractor, UpdateArguments>(),
        CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    private var download: Job? = null

    /**
     * A press while a download runs does nothing.
     */
    fun update() {
        if (download?.isActive == true) {
            return
        }
        if (!interactor.isOnline()) {
            view.showNoInternetWarning()
            return
        }
        if (interactor.isNetworkLimited()) {
            view.showDialogBeforeDownloadingApk(object : OnDialogAccepted {
                override fun onAccept() = startDownload()

                override fun onDismiss() = view.setDownloadButtonWithoutSize()
            })
        } else {
            startDownload()
        }
    }

    private fun startDownload() {
        download = launch {
            try {
                var shownPercent = -1
                val file = withContext(Dispatchers.IO) {
                    interactor.downloadApk(arguments.updateBean) { done, total ->
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        // The text changes only when the percentage does; the download does not
                        // wait for the UI thread to show it.
                        if (percent != shownPercent) {
                            shownPercent = percent
                            this@UpdatePresenter.launch {
                                view.setTextOfProgressDownloadingApk(percent, total,
                                        Formatter.formatShortFileSize(view.context, done))
                            }
                        }
                    }
                }
                view.setDefaultFieldAfterDownloading()
                install(file.path)
            } catch (e: CancellationException) {
                throw e
            } catch (e: IOException) {
                e.printStackTrace()
                view.setDownloadButtonWithoutSize()
                view.showDialogIfConnectionIsLost()
            } catch (e: Exception) {
                e.printStackTrace()
                view.setDownloadButtonWithoutSize()
                view.showNoInternetWarning()
            }
        }
    }

    private fun install(path: String) {
        if (interactor.canInstallApk()) {
            router.startUpdateApk(path)
        } else {
            view.showDialogIfUnknownSourcesError(object : OnDialogAccepted {
                override fun onAccept() = router.showSecurityScreen()

                override fun onDismiss() {}
            })
        }
    }

    override fun destroy() {
        super.destroy()
        cancel()
    }

    /**
     * The answer to one of the update screen's dialogs.
     */
    interface OnDialogAccepted {
        fun onAccept()

        fun onDismiss()
    }
}
