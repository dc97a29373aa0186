package com.elberex.authorization.screens.splash

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.elberex.authorization.beans.requests.UpdateRequestBean
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.ModuleSync
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.Constants
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.CompanyId
import com.elberex.core.services.CodeException
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.SyncState
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.HttpURLConnection
import javax.inject.Inject

/**
 * The splash's work: the company configuration from the server, the state of the stored user,
 * the data sync of the registered modules and the update check. Every result arrives on the UI
 * thread.
 */
class SplashInteractor @Inject constructor(
        private val context: Context,
        @CompanyId private val companyId: Int,
        private val api: AuthRetrofitInteractorService,
        private val configurationManager: ConfigurationManager,
        private val store: KeyValueStore,
        private val userStorage: UserStorage,
        private val authStorage: AuthStorage,
        private val licenseStorage: LicenseStorage,
        private val verificationStorage: UserVerificationStorage,
        private val moduleSyncs: Set<@JvmSuppressWildcards ModuleSync>
) : Interactor() {

    /**
     * Loads the configuration and stores it in the ConfigurationManager. A server error comes as a
     * CodeException (4009-4011 also mark that an access code is needed), HTTP 503 as a
     * MaintenanceException.
     */
    fun updateConfiguration(): Single<Boolean> =
            api.configuration(companyId)
                    .map { bean ->
                        bean.error?.let { throw CodeException(it.code, it.message) }
                        configurationManager.setConfiguration(bean.success)
                        store.setBoolean(KEY_ACCESS_CODE_NEEDED, false)
                        true
                    }
                    .onErrorResumeNext { error: Throwable ->
                        if (error is HttpException && error.code() == HttpURLConnection.HTTP_UNAVAILABLE) {
                            Single.error(MaintenanceException(error.message()))
                        } else {
                            if (error is CodeException && error.code in ACCESS_CODE_ERRORS) {
                                store.setBoolean(KEY_ACCESS_CODE_NEEDED, true)
                            }
                            Single.error(error)
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun hasConfig(): Boolean = configurationManager.hasConfiguration()

    /**
     * True after the server asked for the company's access code (4009-4011), until a
     * configuration loads.
     */
    fun isAccessCodeNeeded(): Boolean = store.getBoolean(KEY_ACCESS_CODE_NEEDED)

    fun isLicenseAccepted(): Boolean = licenseStorage.isLicenseAccepted()

    /**
     * The app's language changed, so all its data must load again.
     */
    fun isApplicationRestartNeeded(): Boolean = store.getBoolean(Constants.STORAGE_LOCALE_CHANGED)

    /**
     * A user is stored with a token, has accepted the license and has no verification step left.
     */
    fun isUserDataActualAndValid(): Boolean =
            userStorage.isLoggedIn()
                    && !authStorage.getAccessToken().isNullOrEmpty()
                    && licenseStorage.isLicenseAccepted()
                    && verificationStorage.screens.isEmpty()

    /**
     * Synchronizes the registered modules one after another, giving the total and the number done
     * after each. The first failure ends it with that failure.
     */
    fun makeUpdate(): Observable<SyncState> {
        val syncs = moduleSyncs.toList()
        return Observable.create<SyncState> { emitter ->
            syncs.forEachIndexed { index, moduleSync ->
                moduleSync.sync()
                emitter.onNext(SyncState(syncs.size, index + 1))
            }
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Asks the server for an APK newer than the installed one; its success is null when there is
     * none.
     */
    fun checkUpdate(): Single<UpdateRequestBean> {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return api.checkUpdate(PackageInfoCompat.getLongVersionCode(packageInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private companion object {
        const val KEY_ACCESS_CODE_NEEDED = "access_code_needed"
        val ACCESS_CODE_ERRORS = 4009..4011
    }
}
