/*
 * Reports authentication actions (login, logout, registration, password recovery, validation
 * skips, biometric setup and login) to an analytics tracker. Each public method forwards one fixed
 * action string from the companion object to the tracker's sendAction, with no parameters or state
 * beyond the tracker reference.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp

import javax.inject.Singleton

@Singleton
class AuthAnalyticService {

    /**
     * Resolved once at construction from the application's assembly, so the application must
     * already be available when this singleton is first created; every send method reuses this
     * instance.
     */
    private val tracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)

    fun sendAuthSuccessEvent() = tracker.sendAction(AuthAnalytic.LOGIN_AUTH)

    fun sendPassSaveEvent() = tracker.sendAction(AuthAnalytic.SAVE_PASS)

    fun sendEmailValidationSkipEvent() = tracker.sendAction(AuthAnalytic.SKIP_EMAIL_VALIDATION)

    fun sendPhoneValidationSkipEvent() = tracker.sendAction(AuthAnalytic.SKIP_PHONE_VALIDATION)

    fun sendRegisterSuccessEvent() = tracker.sendAction(AuthAnalytic.SUCCESS_REGISTER)

    fun sendRecoverPassByPhoneEvent() = tracker.sendAction(AuthAnalytic.RECOVER_PASS_BY_PHONE)

    fun sendRecoverPassByEmailEvent() = tracker.sendAction(AuthAnalytic.RECOVER_PASS_BY_EMAIL)

    fun sendLogoutEvent() = tracker.sendAction(AuthAnalytic.LOGOUT)

    fun sendBiometricSetupCompleteEvent() = tracker.sendAction(AuthAnalytic.BIOMETRIC_SETUP)

    fun sendBiometricSkipEvent() = tracker.sendAction(AuthAnalytic.BIOMETRIC_SKIP)

    fun sendAuthWithBiometricEvent() = tracker.sendAction(AuthAnalytic.BIOMETRIC_LOGIN)

    /**
     * Action names sent to the tracker; the methods reference them through the companion name, so
     * changing a value changes what analytics receives.
     */
    companion object AuthAnalytic {
        const val LOGIN_AUTH = "auth_action_login"
        const val LOGOUT = "auth_action_logout"
        const val SAVE_PASS = "auth_save_pass_btn"
        const val SKIP_EMAIL_VALIDATION = "auth_email_validation_skip_btn"
        const val SKIP_PHONE_VALIDATION = "auth_phone_validation_skip_btn"
        const val SUCCESS_REGISTER = "auth_register"
        const val RECOVER_PASS_BY_PHONE = "auth_recover_by_phone_btn"
        const val RECOVER_PASS_BY_EMAIL = "auth_recover_by_email_btn"
        const val BIOMETRIC_SETUP = "auth_biometric_setup_complete"
        const val BIOMETRIC_SKIP = "auth_biometric_setup_skipped"
        const val BIOMETRIC_LOGIN = "auth_biometric_login"
    }

}
