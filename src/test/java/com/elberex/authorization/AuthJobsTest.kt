/*
 * Drives the authorization flow end to end on an AuthActivity under Robolectric, against the test
 * server provided by ServerTest. Each test moves through the screens by clicking views and
 * entering text, then waits for the router's current screen or presenter arguments to change.
 * Shared stores are read and written through the application assembly, for example to save an
 * account before the activity starts. Tests that open the main module check the intent the
 * activity started and the login kept in UserStorage. Dialogs, toasts and biometric prompts are
 * read through Robolectric shadows.
 */
package com.elberex.authorization

import android.net.ConnectivityManager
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
import com.elberex.authorization.screens.login_screen.*
import com.elberex.authorization.screens.main.AuthMainScreen
import com.elberex.authorization.screens.registration_screen.RegistrationScreen
import com.elberex.authorization.screens.restore.restore_password.RestoreScreen
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneArguments
import com.elberex.authorization.screens.verification.info.InfoArguments
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.*
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBeanDTO
import com.elberex.keyvaluestore.KeyValueStore
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class AuthJobsTest : ServerTest() {

    /**
     * Built lazily, so anything a test stores before its first use of activity, such as a saved
     * account, is already in place when the activity starts.
     */
    private val activity by lazy { Robolectric.buildActivity(AuthActivity::class.java).setup().get() }
    /**
     * Throws when the router has no current screen.
     */
    private val top get() = activity.router.currentItem!!
    /**
     * Resolves a shared instance from the application assembly, so tests and screens see the same
     * store.
     */
    private inline fun <reified T> get(): T = BaseApp.getApplication().assembly.getInstance(T::class.java)
    private fun <T : View> v(id: Int) = activity.findViewById<T>(id)
    private fun click(id: Int) = v<View>(id).performClick()
    private fun str(id: Int) = activity.getString(id)
    /**
     * Casts the latest dialog shown; a dialog of another type fails the cast.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun positive() = dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    /**
     * Null when the latest dialog has no message view.
     */
    private fun msg() = dialog().findViewById<TextView>(android.R.id.message)?.text
    private fun toast(id: Int) = assertEquals(str(id), ShadowToast.getTextOfLatestToast())
    private fun prompt() = waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
    /**
     * Waits for a started activity, then takes it off the queue, so each call returns the next
     * intent rather than the same one again.
     */
    private fun started() = shadowOf(activity).run { waitFor { peekNextStartedActivity() != null }; nextStartedActivity }
    /**
     * Arguments held by the presenter of the current top screen; they change whenever the router
     * moves.
     */
    private val args get() = top.presenter.arguments
    private fun waitTop(cls: Class<*>) = waitFor { cls.isInstance(activity.router.currentItem) }

    private fun authMain() = waitTop(AuthMainScreen::class.java)

    private fun loginScreen() {
        authMain()
        click(R.id.log_in)
        waitFor { v<View>(R.id.enter) != null }
    }

    private fun enter(login: String, password: String, button: Int = R.id.enter) {
        v<EditText>(R.id.login).setText(login)
        v<EditText>(R.id.password).setText(password)
        click(button)
    }

    private fun skipBiometric() {
        waitTop(BiometricScreen::class.java)
        click(R.id.auth_skip)
    }

    /**
     * Passes only when MainActivity was started and the stored user carries this login.
     */
    private fun mainModuleAs(login: String) {
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        assertEquals(login, get<UserStorage>().user.login)
    }

    /**
     * Sets the last login to anna before saving her account, so the login screen offers that
     * account; returns the manager so tests can read it back.
     */
    private fun account(password: String?, biometric: Boolean) =
            get<UserAccountManager>().apply { lastLogin = "anna"; saveAccount("anna", password, true, biometric) }

    /**
     * Opens the update screen for version 2.0 at the given URL and presses its button, which leads
     * to the confirmation dialog that positive() accepts.
     */
    private fun update(url: String) {
        activity.mainRouter.startUpdateScreen(UpdateApkBean("2.0", url, 1, null, null))
        click(R.id.update_button)
    }

    @Test
    fun passwordLoginPassesLicenseAndBiometric() {
        loginScreen()
        // A new account has to accept the license before the biometric offer appears.
        enter("newbie", "secret3")
        waitTop(LicenseScreen::class.java)
        click(R.id.auth_action)
        skipBiometric()
        mainModuleAs("newbie")
    }

    @Test
    fun ssoLoginUsesTheProviderPageCallback() {
        loginScreen()
        // The fourth row of the auth type list is expected to open the OAuth2 wrapper.
        v<RecyclerView>(R.id.list).getChildAt(3).performClick()
        waitTop(OAuth2WrapperScreen::class.java)
        val web = v<WebView>(R.id.web_layout)
        // Downloads the page the WebView loaded and takes the text between "url=" and the next
        // quote as the redirect target.
        val target = URL(shadowOf(web).lastLoadedUrl).readText().substringAfter("url=").substringBefore('"')
        // Hands that target to the WebView client as though the page had navigated to it, which
        // should finish the SSO login.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, target)
        mainModuleAs("sso.user")
    }

    @Test
    fun biometricLoginOpensOnceWithTheSavedPassword() {
        // A saved password with biometrics on makes the login screen show the prompt as soon as it
        // opens.
        account("secret1", true)
        waitTop(LoginScreen::class.java)
        prompt()
        ShadowBiometricPrompt.cancelCurrentSession()
        activity.onBackPressed()
        loginScreen()
        assertEquals("anna", "${v<EditText>(R.id.login).text}")
        // After going back and opening the login screen again, the second prompt is started from
        // the biometric_enter button.
        click(R.id.biometric_enter)
        prompt()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        mainModuleAs("anna")
    }

    @Test
    fun loginOpensTheFirstVerificationStep() {
        loginScreen()
        enter("verify", "secret4")
        skipBiometric()
        waitFor { args is InfoArguments }
        // The info step is expected to be step 1 of 2.
        assertEquals(1 to 2, (args as InfoArguments).run { position to len })
    }

    @Test
    fun updateDownloadsAndStartsTheInstaller() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        authMain()
        update("app/update/apk")
        positive()
        assertEquals("application/vnd.android.package-archive", started().type)
        // The progress label is expected to read "<done> of <total>".
        assertTrue(v<TextView>(R.id.progress_text).text.matches(Regex(".+ of .+")))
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
    fun authTypeOrderAndTheEmptyScreen() {
        authMain()
        // Builds a configuration from type names; for example types("sso", "login", "ldap") parses
        // {authTypes:[{type:sso}, {type:login}, {type:ldap}]}, and each row is given by its title
        // or, failing that, its type string.
        fun types(vararg t: String): List<String?> {
            get<ConfigurationManager>().setConfiguration(Gson().fromJson(
                    "{authTypes:[${t.joinToString { "{type:$it}" }}]}", ConfigurationBeanDTO::class.java))
            return get<LoginInteractor>().getAuthTypes().map { it[TitleComponent::class.java]?.title ?: it[TypeStringComponent::class.java]?.type }
        }
        // With login among several types, the list begins with the enter title and then login,
        // followed by an entry with neither a title nor a type, then the remaining types in the
        // order given.
        assertEquals(listOf(str(R.string.core_enter_title), "login", null, "sso", "ldap"), types("sso", "login", "ldap"))
        // With one type the title changes to the "enter with help" text.
        assertEquals(listOf(str(R.string.core_enter_with_help_title), "sso"), types("sso"))
        // An empty type list leads the login screen to its "no auth types" text.
        types()
        click(R.id.log_in)
        waitFor { v<TextView>(R.id.text)?.text == str(R.string.auth_no_auth_types_text) }
        // Shown again with no support section, the screen still blanks the stored tokens.
        get<KeyValueStore>().setString("access-token", "stale")
        activity.onBackPressed()
        authMain()
        // The stored token is expected to come back as an empty string.
        assertEquals("", get<KeyValueStore>().getString("access-token"))
    }

    @Test
    fun loginErrorsLockAndSettingsError() {
        loginScreen()
        // An empty login and an empty password are each rejected with their own toast.
        enter("", "x")
        toast(R.string.auth_empty_login_50014_error)
        enter("ghost", "")
        toast(R.string.auth_empty_password_50015_error)
        repeat(2) { enter("ghost", "bad") }
        // The two earlier validation toasts plus two wrong-credential toasts give four in all.
        waitFor { ShadowToast.shownToastCount() == 4 }
        toast(R.string.auth_wrong_credentials_3001_error)
        // The third wrong attempt opens the lock screen for 60 seconds and clears the last login.
        enter("ghost", "bad")
        waitFor { args is LoginLockArguments }
        assertEquals(60, (args as LoginLockArguments).seconds)
        assertEquals("", get<UserAccountManager>().lastLogin)
        activity.onBackPressed()
        // Feeds the presenter a result with error code -1, which is expected to show the settings
        // error dialog.
        runBlocking { ((top as LoginScreen).mainScreen.presenter as LoginPresenter).saveAuthResult(LoginRequestBean().apply { error = ErrorBean(); error.code = -1 }) }
        assertEquals(str(R.string.auth_settings_error_text), msg())
        click(R.id.restore)
        assertTrue(top is RestoreScreen)
    }

    @Test
    fun saveLastLoginDropsAnotherLoginsAccount() {
        val accounts = account("secret1", true)
        get<LoginInteractor>().run {
            saveLastLogin("anna")
            assertEquals("secret1", accounts.lastAccount.password)
            saveLastLogin("boss")
        }
        // Switching back to anna shows that her password is gone.
        accounts.lastLogin = "anna"
        assertNull(accounts.lastAccount.password)
    }

    @Test
    fun verificationOrder() {
        authMain()
        // Sets the pending verification steps, asks the router to go on, and names where it
        // landed: info or a contact type followed by its position, or else the top screen's class
        // name.
        fun step(vararg s: String): String {
            get<UserVerificationStorage>().set(s.toList())
            activity.mainRouter.goToSplashOrVerification(4)
            return when (val a = args) {
                is InfoArguments -> "info${a.position}"
                is EmailOrPhoneArguments -> a.type + a.position
                else -> top.javaClass.simpleName
            }
        }
        // Without a saved account, the biometric screen comes before any verification step.
        assertEquals("BiometricScreen", step("info"))
        account(null, false)
        // Traced with an account saved: info is step 1, phone 2, email 3, then the form screen,
        // and with nothing left the splash screen.
        assertEquals(listOf("info1", "phone2", "email3", "FormScreen", "SplashScreen"), listOf(
                step("form", "email", "phone", "info"), step("form", "email", "phone"), step("form", "email"), step("form"), step()))
    }

    @Test
    fun updateDialogs() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        authMain()
        // Nothing listens on port 1, so the download fails and the dialog offers a retry.
        update("http://127.0.0.1:1/")
        positive()
        waitFor { dialog().getButton(AlertDialog.BUTTON_POSITIVE).text == str(R.string.auth_alert_msg_try_again) }
        update("app/update/apk")
        positive()
        // With installs from unknown sources not allowed, the download leads to a dialog that
        // sends the user to security settings.
        waitFor { msg() == str(R.string.auth_app_setup_unkwn_dev_alert_text) }
        positive()
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, started().action)
        // With no active network, pressing update only shows an error toast.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(R.id.update_button)
        toast(R.string.auth_load_update_error_alert_text)
    }
}
