package com.elberex.authorization

import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elberex.app.AuthActivity
import com.elberex.app.MainActivity
import com.elberex.app.ServerTest
import com.elberex.authorization.beans.UpdateApkBean
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.auth2_screen.OAuth2WrapperScreen
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.license.LicenseScreen
import com.elberex.authorization.screens.login_lock.LoginLockArguments
import com.elberex.authorization.screens.login_screen.LoginInteractor
import com.elberex.authorization.screens.login_screen.LoginPresenter
import com.elberex.authorization.screens.login_screen.LoginScreen
import com.elberex.authorization.screens.main.AuthMainScreen
import com.elberex.authorization.screens.registration_screen.RegistrationScreen
import com.elberex.authorization.screens.restore.restore_password.RestoreScreen
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneArguments
import com.elberex.authorization.screens.verification.info.InfoArguments
import com.elberex.authorization.screens.verification.info.InfoScreen
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBeanDTO
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest : ServerTest() {

    private val activity by lazy { Robolectric.buildActivity(AuthActivity::class.java).setup().get() }
    private val top get() = activity.router.currentItem!!
    private inline fun <reified T> get(): T = BaseApp.getApplication().assembly.getInstance(T::class.java)
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun str(id: Int) = activity.getString(id)
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun waitTop(cls: Class<*>) = waitFor { cls.isInstance(activity.router.currentItem) }

    private fun authMain() {
        waitTop(AuthMainScreen::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun loginScreen() {
        authMain()
        click(R.id.log_in)
        waitFor { activity.findViewById<View>(R.id.enter) != null }
    }

    private fun enter(login: String, password: String, button: Int = R.id.enter) {
        activity.findViewById<EditText>(R.id.login).setText(login)
        activity.findViewById<EditText>(R.id.password).setText(password)
        click(button)
    }

    private fun skipBiometric() {
        waitTop(BiometricScreen::class.java)
        click(R.id.auth_skip)
    }

    private fun mainModuleAs(login: String) {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(login, get<UserStorage>().user.login)
    }

    private fun update(url: String) {
        activity.mainRouter.startUpdateScreen(UpdateApkBean("2.0", url, 1, null, null))
        click(R.id.update_button)
    }

    private fun positive() = dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun passwordLoginOfANewUserGoesThroughLicenseAndBiometricToTheMainModule() {
        loginScreen()
        enter("newbie", "secret3")
        waitTop(LicenseScreen::class.java)
        click(R.id.auth_action)
        skipBiometric()
        mainModuleAs("newbie")
        assertEquals("newbie", get<UserAccountManager>().lastAccount.login)
    }

    @Test
    fun ssoLoginRunsTheProviderPageAndLogsInWithItsCallback() {
        loginScreen()
        activity.findViewById<RecyclerView>(R.id.list).getChildAt(3).performClick()
        waitTop(OAuth2WrapperScreen::class.java)
        val web = activity.findViewById<WebView>(R.id.web_layout)
        val target = URL(shadowOf(web).lastLoadedUrl).readText().substringAfter("url=").substringBefore('"')
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, target))
        mainModuleAs("sso.user")
    }

    @Test
    fun biometricLoginOpensOnceFromTheSplashAndUsesTheSavedPassword() {
        get<UserAccountManager>().run { lastLogin = "anna"; saveAccount("anna", "secret1", true, true) }
        waitTop(LoginScreen::class.java)
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.cancelCurrentSession()
        activity.onBackPressed()
        loginScreen()
        assertEquals("anna", text(R.id.login))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.biometric_enter).visibility)
        click(R.id.biometric_enter)
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        mainModuleAs("anna")
    }

    @Test
    fun loginWithVerificationStepsOpensTheFirstOfThem() {
        loginScreen()
        enter("verify", "secret4")
        skipBiometric()
        waitTop(InfoScreen::class.java)
        (top.presenter.arguments as InfoArguments).run { assertEquals(1 to 2, position to len) }
    }

    @Test
    fun updateDownloadsTheApkWithProgressAndStartsTheInstaller() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        authMain()
        update("app/update/apk")
        positive()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).nextStartedActivity.type)
        assertTrue(text(R.id.progress_text).matches(Regex(".+ of .+")))
    }

    @Test
    fun registrationCreatesTheUserAndLogsIn() {
        authMain()
        click(R.id.registration)
        waitTop(RegistrationScreen::class.java)
        enter("newcomer", "secret5", R.id.auth_action)
        skipBiometric()
        mainModuleAs("newcomer")
    }

    @Test
    fun authTypesPutTheLoginFormFirstAndNoneShowTheEmptyScreen() {
        authMain()
        fun types(vararg t: String) = get<ConfigurationManager>().run {
            setConfiguration(Gson().fromJson("{authTypes:[${t.joinToString { "{type:$it}" }}]}", ConfigurationBeanDTO::class.java))
            get<LoginInteractor>().getAuthTypes().map { it[TitleComponent::class.java]?.title ?: it[TypeStringComponent::class.java]?.type ?: "-" }
        }
        assertEquals(listOf(str(R.string.core_enter_title), "login", "-", "sso", "ldap"), types("sso", "login", "ldap"))
        assertEquals(listOf(str(R.string.core_enter_with_help_title), "sso"), types("sso"))
        types()
        click(R.id.log_in)
        waitFor { activity.findViewById<TextView>(R.id.text)?.text == str(R.string.auth_no_auth_types_text) }
    }

    @Test
    fun loginErrorsAreShownAndALockClearsTheLastLogin() {
        loginScreen()
        enter("", "x")
        assertEquals(str(R.string.auth_empty_login_50014_error), ShadowToast.getTextOfLatestToast())
        enter("ghost", "")
        assertEquals(str(R.string.auth_empty_password_50015_error), ShadowToast.getTextOfLatestToast())
        enter("ghost", "bad")
        waitFor { ShadowToast.getTextOfLatestToast() == str(R.string.auth_wrong_credentials_3001_error) }
        assertEquals("ghost", get<UserAccountManager>().lastLogin)
        enter("ghost", "bad")
        waitFor { ShadowToast.shownToastCount() == 4 }
        enter("ghost", "bad")
        waitFor { top.presenter.arguments is LoginLockArguments }
        assertEquals(60, (top.presenter.arguments as LoginLockArguments).seconds)
        assertEquals("", get<UserAccountManager>().lastLogin)
        activity.onBackPressed()
        val presenter = (top as LoginScreen).mainScreen.presenter as LoginPresenter
        runBlocking { presenter.saveAuthResult(LoginRequestBean().apply { error = ErrorBean(); error.code = -1 }) }
        assertEquals(str(R.string.auth_settings_error_text), dialog().findViewById<TextView>(android.R.id.message)!!.text)
        click(R.id.restore)
        assertTrue(top is RestoreScreen)
    }

    @Test
    fun saveLastLoginKeepsTheAccountOnlyForTheSameLogin() {
        val accounts = get<UserAccountManager>().apply { lastLogin = "anna"; saveAccount("anna", "secret1", true, true) }
        val interactor = get<LoginInteractor>()
        interactor.saveLastLogin("anna")
        assertEquals("secret1", accounts.lastAccount.password)
        interactor.saveLastLogin("boss")
        accounts.lastLogin = "anna"
        assertNull(accounts.lastAccount.password)
    }

    @Test
    fun verificationStepsComeBiometricInfoPhoneOrEmailFormThenSplash() {
        authMain()
        fun step(vararg s: String): String {
            get<UserVerificationStorage>().set(s.toList())
            activity.mainRouter.goToSplashOrVerification(4)
            return when (val a = top.presenter.arguments) {
                is InfoArguments -> "info${a.position}"
                is EmailOrPhoneArguments -> a.type + a.position
                else -> top.javaClass.simpleName
            }
        }
        assertEquals("BiometricScreen", step("info"))
        get<UserAccountManager>().run { lastLogin = "anna"; saveAccount("anna", null, false, false) }
        assertEquals(listOf("info1", "phone2", "email3", "FormScreen", "SplashScreen"), listOf(
                step("form", "email", "phone", "info"), step("form", "email", "phone"), step("form", "email"), step("form"), step()))
    }

    @Test
    fun updateDialogsOfferTryAgainTheSecuritySettingsAndAnOfflineWarning() {
        authMain()
        update("http://127.0.0.1:1/update.apk")
        positive()
        waitFor { dialog().getButton(AlertDialog.BUTTON_POSITIVE).text == str(R.string.auth_alert_msg_try_again) }
        update("app/update/apk")
        positive()
        waitFor { dialog().findViewById<TextView>(android.R.id.message)?.text == str(R.string.auth_app_setup_unkwn_dev_alert_text) }
        positive()
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(R.id.update_button)
        assertEquals(str(R.string.auth_load_update_error_alert_text), ShadowToast.getTextOfLatestToast())
    }
}
