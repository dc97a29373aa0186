/*
 * Runs AuthActivity's splash under Robolectric against the ServerTest server and follows where it
 * leads. Tests change the server first (down, newer APK, access code, registration off), or seed a
 * logged-in user through the application assembly, then start a fresh activity and wait for the
 * router's screen, a dialog, a toast or a started activity. Server changes are undone in finally
 * blocks, so a failing wait does not carry that server state into later tests.
 */
package com.elberex.authorization

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.elberex.app.AuthActivity
import com.elberex.app.MainActivity
import com.elberex.app.ServerTest
import com.elberex.authorization.screens.login_screen.LoginScreen
import com.elberex.authorization.screens.main.AuthMainScreen
import com.elberex.authorization.screens.registration_screen.RegistrationScreen
import com.elberex.authorization.screens.splash.SplashScreen
import com.elberex.authorization.screens.support.SupportContactsScreen
import com.elberex.authorization.screens.update.UpdateScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.SettingsGroups
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.data.api.GroupBean
import com.elberex.keyvaluestore.KeyValueStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashFlowTest : ServerTest() {

    /**
     * Each call builds and starts a new activity, so test state has to be in place before calling
     * it.
     */
    private fun start() = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

    /**
     * Stores a user, an access token and an accepted license, which the splash treats as a
     * logged-in session.
     */
    private fun logIn() {
        val assembly = BaseApp.getApplication().assembly
        val group = GroupBean(0, "")
        assembly.getInstance(UserStorage::class.java).saveUser(User(1, "anna", "Anna", "Smith", "", "", null,
                SettingsGroups(group, group, group, group, group, group, group), User.Role.USER, true, false, null))
        assembly.getInstance(AuthStorage::class.java).setAccessToken("token")
        assembly.getInstance(LicenseStorage::class.java).setLicenseAccepted()
    }

    /**
     * Starts the activity and returns the root view of the auth main screen once the splash has
     * moved on to it.
     */
    private fun authMainView(): View {
        val activity = start()
        waitFor { activity.router.currentItem is AuthMainScreen }
        return activity.router.currentItem!!.view.root
    }

    @Test
    fun loggedOutSplashLoadsTheConfigurationAndOpensAuthMain() {
        authMainView()
        assertTrue(BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).hasConfiguration())
    }

    @Test
    fun serverDownShowsTheRetryDialogAndTryAgainGoesOnOnceItIsUp() {
        // With the server down the splash shows a dialog; once the server is up again, its
        // positive button retries and the flow reaches auth main.
        server.setDown(true)
        val activity = start()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        server.setDown(false)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.router.currentItem is AuthMainScreen }
    }

    @Test
    fun loggedInSplashSyncsAndOpensTheMainModule() {
        logIn()
        val activity = start()
        // A logged-in splash starts MainActivity and finishes itself.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        val bar = activity.findViewById<ProgressBar>(R.id.splash_progress)
        assertEquals(View.VISIBLE, bar.visibility)
        // The progress bar is expected to be visible and full at 1 of 1.
        assertEquals(1, bar.max)
        assertEquals(1, bar.progress)
    }

    @Test
    fun aSyncErrorShowsItsNoticeAndTheFlowGoesOn() {
        logIn()
        val activity = start()
        val configuration = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
        // Waits until the configuration has loaded before taking the server down, so only the
        // requests after that fail.
        waitFor { configuration.hasConfiguration() }
        server.setDown(true)
        try {
            waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        } finally {
            server.setDown(false)
        }
        // The failed requests are expected to give a toast, after which the main module opens
        // anyway.
        assertEquals(activity.getString(R.string.common_some_data_not_load_alert_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loggedInSplashOpensTheUpdateScreenWhenTheServerHasANewerApk() {
        logIn()
        // A latest version code of 100 on the server is expected to make the splash open the
        // update screen.
        server.setLatestVersionCode(100)
        try {
            val activity = start()
            waitFor { activity.router.currentItem is UpdateScreen }
        } finally {
            server.setLatestVersionCode(0)
        }
    }

    @Test
    fun accessCodeErrorStopsTheSplashWithoutADialog() {
        server.setAccessCode("1234")
        try {
            val activity = start()
            val store = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
            // The splash stores a flag that an access code is needed; after the looper is idled it
            // still shows the splash and no dialog has appeared.
            waitFor { store.getBoolean("access_code_needed") }
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.router.currentItem is SplashScreen)
            assertNull(ShadowDialog.getLatestDialog())
        } finally {
            server.setAccessCode(null)
        }
    }

    @Test
    fun authMainOpensLoginRegistrationAndSupport() {
        val activity = start()
        waitFor { activity.router.currentItem is AuthMainScreen }
        val root = activity.router.currentItem!!.view.root
        val registration = root.findViewById<View>(R.id.registration)
        // Registration is visible with the server's default settings.
        assertEquals(View.VISIBLE, registration.visibility)
        registration.performClick()
        assertTrue(activity.router.currentItem is RegistrationScreen)
        activity.onBackPressed()
        root.findViewById<View>(R.id.support).performClick()
        assertTrue(activity.router.currentItem is SupportContactsScreen)
        activity.onBackPressed()
        root.findViewById<View>(R.id.log_in).performClick()
        assertTrue(activity.router.currentItem is LoginScreen)
    }

    @Test
    fun registrationOfflineShowsTheNoInternetNotice() {
        val root = authMainView()
        val connectivity = BaseApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clears the active network, so the registration button shows the no-internet toast.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        root.findViewById<View>(R.id.registration).performClick()
        assertEquals(root.context.getString(R.string.common_internet_connect_error_alert_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registrationButtonShowsOnlyWhenTheSettingParsesAsTrue() {
        // With registration off on the server, the button is gone.
        server.setRegistrationEnabled(false)
        try {
            assertEquals(View.GONE, authMainView().findViewById<View>(R.id.registration).visibility)
        } finally {
            server.setRegistrationEnabled(true)
        }
    }
}
