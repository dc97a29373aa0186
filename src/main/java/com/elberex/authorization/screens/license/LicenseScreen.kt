/*
 * Shows the license text with a single accept button. The click marks the license as accepted in
 * LicenseStorage, then lets the router pick the next step from the count of pending verification
 * screens.
 */
package com.elberex.authorization.screens.license

import android.view.View
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The license agreement a user must accept after login (needToAcceptLicense 1). Accepting it is
 * stored, and the verification routing goes on.
 */
class LicenseScreen : Screen<AuthRouter, LicensePresenter, LicenseAndroidView, Interactor, ScreenArguments>(
        LicensePresenter(), LicenseAndroidView(), Interactor())

class LicensePresenter : Presenter<AuthRouter, LicenseAndroidView, Interactor, ScreenArguments>() {

    private val licenseStorage = BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java)
    private val verificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)

    /**
     * Acceptance is stored before routing. The view binds no other button, so accepting is the
     * only action this screen handles.
     */
    fun onAcceptClick() {
        licenseStorage.setLicenseAccepted()
        router.goToSplashOrVerification(verificationStorage.screens.size)
    }
}

class LicenseAndroidView : PlainAuthAndroidView<LicensePresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_license_title_text)

    override fun getText(): String = context.getString(R.string.auth_license_text)

    /**
     * Calls super first, as the other plain auth views do, then adds the accept action.
     */
    override fun bindView(root: View) {
        super.bindView(root)
        showAction(R.string.auth_license_accept_button) { presenter.onAcceptClick() }
    }
}
