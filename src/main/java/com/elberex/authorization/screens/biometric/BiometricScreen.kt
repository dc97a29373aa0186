/*
 * Lets a user who has just logged in turn biometric login on or decline it. The view's two buttons
 * call the presenter. Enabling first runs the system prompt through requestBiometric and stores
 * the choice only when the prompt is passed, while skipping stores false at once. Both paths then
 * give the router the number of pending verification screens so it can pick the next step.
 */
package com.elberex.authorization.screens.biometric

import android.view.View
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The first verification step after a login on a device with biometrics: the user turns biometric
 * login on (after passing the prompt) or skips it. Either choice is stored on the account, so the
 * step is not offered again, and the verification routing goes on.
 */
class BiometricScreen : Screen<AuthRouter, BiometricPresenter, BiometricAndroidView, Interactor, ScreenArguments>(
        BiometricPresenter(), BiometricAndroidView(), Interactor())

class BiometricPresenter : Presenter<AuthRouter, BiometricAndroidView, Interactor, ScreenArguments>() {

    private val accountManager = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    private val verificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)

    /**
     * A failed or cancelled prompt does nothing here, so the screen stays open and the user can
     * try again or skip.
     */
    fun onEnableClick() {
        view.requestBiometric { passed ->
            if (passed) {
                saveChoice(true)
                analyticService.sendBiometricSetupCompleteEvent()
                router.goToSplashOrVerification(verificationStorage.screens.size)
            }
        }
    }

    fun onSkipClick() {
        saveChoice(false)
        // Unlike enabling, skipping needs no prompt, so the choice is saved and routing follows
        // right away.
        analyticService.sendBiometricSkipEvent()
        router.goToSplashOrVerification(verificationStorage.screens.size)
    }

    /**
     * Rewrites the last saved account with the same login, password and save-box state, changing
     * only the biometric flag.
     */
    private fun saveChoice(useBiometric: Boolean) {
        val account = accountManager.getLastAccount()
        accountManager.saveAccount(account.login, account.password, account.isSavePasswordCheckBox, useBiometric)
    }
}

class BiometricAndroidView : PlainAuthAndroidView<BiometricPresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_biometric_title_text)

    override fun getText(): String = context.getString(R.string.auth_biometric_text)

    override fun bindView(root: View) {
        super.bindView(root)
        // Both actions are added after super.bindView, the same order the other plain auth views
        // use.
        showAction(R.string.auth_biometric_enable_button) { presenter.onEnableClick() }
        showSkip(R.string.auth_biometric_skip_button) { presenter.onSkipClick() }
    }

    /**
     * The one-argument member calls the two-argument top-level requestBiometric, passing this
     * screen's activity.
     */
    fun requestBiometric(result: (Boolean) -> Unit) = requestBiometric(activity, result)
}
