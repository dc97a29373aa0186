package com.elberex.authorization.screens.update

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import com.elberex.authorization.beans.UpdateApkBean
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.screens.types.base.interactor.Interactor
import java.io.File
import javax.inject.Inject

/**
 * The device checks and the download of the update screen.
 */
class UpdateInteractor @Inject constructor(
        private val context: Context,
        private val api: AuthRetrofitInteractorService,
        private val contextService: AuthAndroidContextInteractorService
) : Interactor() {

    fun isOnline(): Boolean = contextService.isOnline()

    /**
     * True on a metered network (mobile data), where a download may cost the user.
     */
    fun isNetworkLimited(): Boolean =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).isActiveNetworkMetered

    /**
     * Whether this app may install an APK (installs from unknown sources are allowed).
     */
    @Suppress("DEPRECATION")
    fun canInstallApk(): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.packageManager.canRequestPackageInstalls()
            } else {
                Settings.Secure.getInt(context.contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1
            }

    /**
     * Downloads the APK into the app's cache, telling [onProgress] the bytes done and the total
     * after each piece; gives the file.
     */
    suspend fun downloadApk(update: UpdateApkBean, onProgress: (done: Long, total: Long) -> Unit): File {
        val file = File(context.cacheDir, APK_NAME)
        api.downloadApk(update.url).use { body ->
            val total = if (body.contentLength() > 0) body.contentLength() else update.size
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        onProgress(done, total)
                    }
                }
            }
        }
        return file
    }

    private companion object {
        const val APK_NAME = "update.apk"
        const val BUFFER_SIZE = 8192
    }
}
