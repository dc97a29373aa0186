/*
 * Drives the login screen. It loads the list of authorization providers, fills the form with the
 * last saved account, and signs in by password, biometric prompt or OAuth2. The password and
 * biometric paths both go through loginPasswordProcess. OAuth2 parameters arrive through onResult
 * and are sent only when the screen is shown again. Both network paths end in saveAuthResult,
 * which stores the profile and routes to the license, splash/verification or lock screen.
 * Coroutines start on the main dispatcher, and network and storage calls move to the IO
 * dispatcher.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.beans.requests.LoginError
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.edit_password.RestorePasswordCallback
import com.elberex.authorization.services.AuthType
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.Constants
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.wrapper_screen.ChildWrapperEmptyInterface
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.utils.StringUtils
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The presenter implements several listener interfaces so the router can hand it back as the
 * receiver of OAuth2 results and password-restore callbacks.
 */
class LoginPresenter :
        ListPresenter<AuthRouter, LoginAndroidView, LoginInteractor, LoginArgumetns>(),
        RestorePasswordCallback,
        ResultListener<Map<String, Any>>,
        OnComponentClickListener,
        LoginActionsListener,
        CoroutineScope,
        ChildWrapperEmptyInterface {
    private val errorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    internal val appStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val verificationStorage: UserVerificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    internal val analyticService: AuthAnalyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    /**
     * Holds the auth-type components loaded in viewCreated; it stays null until that load
     * finishes.
     */
    internal var data: List<ComponentData>? = null
    private var canShowPassword = false
    /**
     * Filled by onResult when the OAuth2 screen returns. A non-empty map makes the next showed()
     * call run oAuth2Process, and the map is reset to empty afterwards so the same parameters are
     * not sent twice.
     */
    internal var oAuth2Params: Map<String, Any> = mapOf()
    override var listener: EmptyWrapperListener? = null

    private var blockingMessageDataStorage: BlockingMessageDataStorage =
            BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)

    private val biometricCheckerService: BiometricCheckerService =
            BaseApp.getApplication().assembly.getInstance(BiometricCheckerService::class.java)

    /**
     * SupervisorJob keeps one failed launch from cancelling the other coroutines started by this
     * presenter.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        val lastLoggedAccount = interactor.lastAccount
        // The biometric prompt starts at once only when the arguments ask for it and a last login
        // exists; the BIOMETRIC_WAS_SHOWN flag is set right after the request.
        if (arguments.loginWithBiometric) {
            val lastLogin = lastLoggedAccount.login
            if (lastLogin != null) {
                biometricAuthClick(lastLogin)
                appStore.setBoolean(Constants.BIOMETRIC_WAS_SHOWN, true)
            }
        }

        launch {
            view.fadeInProgress()
            data = withContext(Dispatchers.IO) { interactor.getAuthTypes() }
            // An empty list is treated like null, so both a missing list and an empty one call
            // onEmpty() instead of setData.
            data
                    ?.ifEmpty { null }
                    ?.also { view.setData(it) }
                    ?: onEmpty()

            // The form is filled only after the provider list has loaded, and still inside the
            // coroutine.
            updateUserCredentials()
            view.fadeOutProgress()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        launch {
            try {
                // Only items carrying an IdComponent start the OAuth2 flow; for other items the
                // click just ends with fadeOutProgress.
                val id = item.data.get(IdComponent::class.java) as? IdComponent
                if (id != null) {
                    view.fadeInProgress()
                    // Every "*" is removed before the callback is built. For example, "ab*c"
                    // becomes "abc", and the callback is "abc/0/auth".
                    val link = stringProvider.webLink.replace("*", "")
                    val callback = "${link}/0/auth"
                    val params = interactor.getOAuthUri(id.id, callback)
                    val uri = params.uri

                    val description = item.data.get(DescriptionComponent::class.java) as? DescriptionComponent

                    val authType = item.data.get(TypeStringComponent::class.java) as? TypeStringComponent
                    // The OAuth2 screen opens only when the item has a type string, and this
                    // presenter is passed as its result listener.
                    authType?.type?.also { type ->
                        router.startOAuth2Screen(
                                id.id,
                                uri,
                                link,
                                AuthType.getAuthType(type),
                                description?.description,
                                this@LoginPresenter)
                    }
                }
            } catch (e: Exception) {
                // Any exception from building the URI or starting the screen shows a connection
                // error; the progress indicator is hidden below in both cases.
                view.showConnectionError()
            }
            view.fadeOutProgress()
        }
    }

    override fun onResult(data: Map<String, Any>) {
        oAuth2Params = data
    }

    override fun showed() {
        super.showed()
        // The button is shown only when useBiometricAuth is exactly true (null counts as off) and
        // the device supports biometrics.
        val isBiometricEnabled =
                (interactor.lastAccount.useBiometricAuth == true) &&
                        biometricCheckerService.isBiometricSupported(view.context)
        view.setBiometricBtnIsVisible(isBiometricEnabled)
        // Runs a pending OAuth2 sign-in with the parameters delivered by onResult.
        if (oAuth2Params.isNotEmpty()) {
            oAuth2Process()
        }
    }

    override fun onRestoreClick() {
        view.hideKeyboard()
        startRestoreScreen()
    }

    override fun biometricAuthClick(login: String) {
        view.requestBiometric {
            if (it) {
                val account = interactor.lastAccount
                analyticService.sendAuthWithBiometricEvent()
                // The stored password is used, or an empty string if none is stored, together with
                // the stored save-password choice.
                loginPasswordProcess(login, account.password ?: "", account.isSavePasswordCheckBox)
            }
        }
    }

    override fun onSavePassClick(isChecked: Boolean) {
        if (isChecked) analyticService.sendPassSaveEvent()
        // Analytics fire whenever the box is checked; the security error is shown only if the
        // device is also rooted.
        if (isChecked && interactor.isRootEnabled) {
            view.showSecurityError()
        }
    }

    override fun onLoginClick(login: String, password: String, checked: Boolean) {
        view.hideKeyboard()
        when {
            // The login is checked first, so with both fields empty only error 50014 is shown.
            login.isEmpty() -> showError(50014)
            password.isEmpty() -> showError(50015)
            else -> loginPasswordProcess(login, password, checked)
        }
    }

    /**
     * Same validation as onLoginClick, but without hiding the keyboard.
     */
    fun onButtonClick(login: String, password: String, checked: Boolean) {
        when {
            login.isEmpty() -> showError(50014)
            password.isEmpty() -> showError(50015)
            else -> loginPasswordProcess(login, password, checked)
        }
    }

    /**
     * A success block takes precedence; the error block is read only when success is null.
     */
    suspend fun saveAuthResult(auth: LoginRequestBean) {
        when {
            auth.success != null -> {
                val profile = auth.success.profile
                // The blocking-message flag is stored before the profile is checked, so it is set
                // even when the profile is missing.
                blockingMessageDataStorage.setBlockingMessageFlag(
                        auth.success.user_state.hasBlockedMessages == 1
                )
                when {
                    // With no profile, the error code is shown, or 0 if there is no error.
                    profile == null -> showError(auth.error?.code ?: 0)
                    else -> {
                        // The default of -1 means a first login with no stored previous id fires
                        // DataDrop, for example when the profile id is 42.
                        if (appStore.getInt("SP_PREVIOUS_ID", -1) != profile.id) {
                            BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.DataDrop())
                        }
                        interactor?.run { saveLoginBean(auth.success) }
                        verificationStorage.set(profile.needToVerify)
                        // A value of 1 opens the license screen; any other value routes by the
                        // number of pending verification screens.
                        when (auth.success.profile.needToAcceptLicense) {
                            1 -> router.startLicenseScreen()
                            else -> router.goToSplashOrVerification(verificationStorage.screens.size)
                        }
                    }
                }
            }
            // Code 3017 opens the lock screen, -1 shows the settings error, and any other code
            // goes to showError.
            auth.error != null -> when (auth.error?.code) {
                // login is temporarily locked
                3017 -> {
                    // Falls back to 0 seconds when log is not a LoginError. The saved login is
                    // then cleared and the form refreshed before the lock screen opens.
                    val expiresInSeconds = ((auth.error?.log as? LoginError)?.expiresIn) ?: 0
                    interactor.saveLastLogin("")
                    updateUserCredentials()
                    router.startLoginLockScreen(expiresInSeconds)
                }
                -1 -> view.showSettingsError()
                else -> showError(auth.error.code)
            }
        }
    }

    private fun loginPasswordProcess(login: String, password: String, checked: Boolean) {
        view.fadeInProgress()
        // The login is saved before the request, so a failed attempt still remembers the login.
        interactor.clearLoginData()
        interactor.saveLastLogin(login)
        launch {
            try {
                val auth = withContext(Dispatchers.IO) {
                    interactor.loginPasswordRequest(login, password)
                }
                withContext(Dispatchers.IO) {
                    // The account is stored only for a non-error response with a non-empty login,
                    // and before saveAuthResult routes anywhere.
                    if (!auth.isError && !StringUtils.isEmpty(login)) {
                        analyticService.sendAuthSuccessEvent()
                        interactor.saveAccount(login, password, checked)
                    }
                }
                // Marks the session as password-based; oAuth2Process sets this same flag to true.
                appStore.setBoolean(Constants.OAUTH_AUTHORIZATION, false)
                saveAuthResult(auth)
                view.fadeOutProgress()
            } catch (e: Exception) {
                e.printStackTrace()
                view.fadeOutProgress()
                // Any exception from the request, saving or routing is shown as error 50001.
                showError(50001)
            }
        }
    }

    private fun oAuth2Process() {
        view.fadeInProgress()
        interactor.clearLoginData()
        launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    interactor.oAuth2Request(oAuth2Params)
                }
                appStore.setBoolean(Constants.OAUTH_AUTHORIZATION, true)
                saveAuthResult(data)
                // The parameters are cleared on success and in the catch below, so a later
                // showed() does not resend them.
                oAuth2Params = mapOf()
                view.fadeOutProgress()
            } catch (e: Exception) {
                e.printStackTrace()
                view.fadeOutProgress()
                showError(50001)
                oAuth2Params = mapOf()
            }
        }
    }

    internal fun showError(code: Int) {
        // The error text is resolved only from the code, with null and 0 passed for the other
        // arguments.
        val error = errorHandler.getStringForErrorWithContext(code, null, 0)
        view.showToast(error)
    }

    override fun passwordWasRestored() {
        // Refreshes the form once the restore screen reports back through RestorePasswordCallback.
        updateUserCredentials()
    }

    fun startRestoreScreen() {
        interactor.clearLoginData()
        // This presenter is passed as the callback, which leads back to passwordWasRestored.
        router.startRestoreScreen(this)
    }

    fun updateUserCredentials() {
        val account = interactor.lastAccount
        val isSavePass = account.isSavePasswordCheckBox
        canShowPassword = !isSavePass
        val isBiometricAuth =
                (account.useBiometricAuth == true) &&
                        biometricCheckerService.isBiometricSupported(view.context)
        val login = account.login ?: ""
        // A password is prefilled only when saving is enabled and a non-empty password is stored.
        val password = when (account.isSavePasswordCheckBox && !account.password.isNullOrEmpty()) {
            true -> account.password ?: ""
            false -> ""
        }
        // Showing the password is blocked only when the box is unchecked and either a password is
        // stored or the device is rooted. For example, a stored password with the box unchecked
        // gives false, and a checked box always gives true.
        view.setLoginPassword(
                login = login,
                password = password,
                canShowPassword = !((account.password != null || interactor.isRootEnabled) && !account.isSavePasswordCheckBox),
                isBiometricAuth = isBiometricAuth
        )
        view.setBiometricBtnIsVisible(isBiometricAuth)
    }

}
