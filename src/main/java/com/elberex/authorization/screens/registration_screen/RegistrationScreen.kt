/*
 * Runs the registration form. The view passes the trimmed login and the password to the presenter,
 * which checks them locally and then calls RegistrationInteractor on the IO dispatcher inside its
 * own coroutine scope. On success it may fire a data-drop event, saves the returned bean and the
 * account, records the verification screens, and opens either the license screen or the
 * verification routing. Any failure becomes a toast text from ErrorHandler, and destroy cancels
 * the scope.
 */
package com.elberex.authorization.screens.registration_screen

import android.view.View
import android.widget.EditText
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.R
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Registration with a login and a password: the server creates the user, who is then logged in
 * as after a password login (tokens, user, profile data and account saved, license or
 * verification routing).
 */
class RegistrationScreen :
        Screen<AuthRouter, RegistrationPresenter, RegistrationAndroidView, RegistrationInteractor, ScreenArguments>(
                RegistrationPresenter(),
                RegistrationAndroidView(),
                BaseApp.getApplication().assembly.getInstance(RegistrationInteractor::class.java)
        )

class RegistrationPresenter :
        Presenter<AuthRouter, RegistrationAndroidView, RegistrationInteractor, ScreenArguments>(),
        CoroutineScope {

    private val errorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val store = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val verificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    /**
     * Main is used for the view work, and SupervisorJob keeps one failed child from cancelling the
     * scope. The scope is cancelled in destroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * An empty login or password and being offline are told without asking the server.
     */
    fun onRegisterClick(login: String, password: String) {
        view.hideKeyboard()
        // The checks go in order, so an empty login is reported even when the password is empty
        // too, and the network is checked last.
        when {
            login.isEmpty() -> showError(50014, null)
            password.isEmpty() -> showError(50015, null)
            !interactor.isOnline() -> view.showNoInternet()
            else -> register(login, password)
        }
    }

    private fun register(login: String, password: String) {
        // Clearing the old login data and saving the new login both happen on the main thread,
        // before the coroutine sends the request.
        view.fadeInProgress()
        interactor.clearLoginData()
        interactor.saveLastLogin(login)
        launch {
            try {
                val result = withContext(Dispatchers.IO) { interactor.suspendRegistrationRequest(login, password) }
                val bean = result.success
                // A result flagged as an error, or one with no bean, is treated as an error. A
                // missing error code falls back to 50001, the same code the catch block uses.
                if (result.isError || bean == null) {
                    showError(result.error?.code ?: 50001, result.error?.message)
                } else {
                    // As after a login: a user other than the previous one drops the old user's data.
                    if (store.getInt("SP_PREVIOUS_ID", -1) != bean.profile.id) {
                        BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.DataDrop())
                    }
                    withContext(Dispatchers.IO) {
                        interactor.saveLoginBean(bean)
                        // The account is saved with the save-password flag false.
                        interactor.saveAccount(login, password, false)
                    }
                    analyticService.sendRegisterSuccessEvent()
                    // Stored before routing, because the screen count passed to the router is read
                    // from this storage.
                    verificationStorage.set(bean.profile.needToVerify)
                    // Only the value 1 opens the license screen; any other value goes straight to
                    // the verification routing.
                    when (bean.profile.needToAcceptLicense) {
                        1 -> router.startLicenseScreen()
                        else -> router.goToSplashOrVerification(verificationStorage.screens.size)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showError(50001, null)
            }
            // Runs after the success path, the error path and the catch alike, so the progress is
            // hidden in each case.
            view.fadeOutProgress()
        }
    }

    private fun showError(code: Int, message: String?) {
        view.showToast(errorHandler.getStringForErrorWithContext(code, message, 0))
    }

    override fun destroy() {
        super.destroy()
        cancel()
    }
}

class RegistrationAndroidView : AndroidView<RegistrationPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_registration_auth

    override fun getTitle(): String = context.getString(R.string.auth_registration_button)

    override fun bindView(root: View) {
        root.findViewById<View>(R.id.auth_action).setOnClickListener {
            // The login is trimmed but the password is sent as typed, so leading or trailing
            // spaces in it are kept.
            presenter.onRegisterClick(
                    root.findViewById<EditText>(R.id.login).text.toString().trim(),
                    root.findViewById<EditText>(R.id.password).text.toString())
        }
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun showNoInternet() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
