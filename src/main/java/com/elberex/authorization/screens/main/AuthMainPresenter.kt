/*
 * Presents the authorization main screen. Each time the screen is shown, it reads
 * ConfigurationManager to decide whether the registration and support entries are visible, then
 * blanks both stored tokens. Button actions go to the router; registration first checks network
 * state and shows a toast when offline. Registration visibility comes from the
 * is_registration_enabled string in the settings map.
 */
package com.elberex.authorization.screens.main

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.StringUtils
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class AuthMainPresenter @Inject constructor(
    private val store: KeyValueStore,
    private val configuratorManager: ConfigurationManager,
    private val analyticService: AuthAnalyticService,
    private val networkProvider: NetworkStateProvider
) : Presenter<AuthRouter, AuthMainAndroidView, Interactor, ScreenArguments>() {

    private val biometricCheckerService = BaseApp.getApplication().assembly
        .getInstance(BiometricCheckerService::class.java)

    private val accountManager: UserAccountManager = BaseApp.getApplication().assembly
        .getInstance(UserAccountManager::class.java)

    /**
     * Visibility is recomputed on every show, so configuration changes take effect the next time
     * the screen appears.
     */
    override fun showed() {
        if (isRegistrationAvailable) {
            view.showRegistrationButton()
        } else {
            view.hideRegistrationButton()
        }
        // With no support configuration at all, the support entry is hidden regardless of any
        // other field.
        if (configuratorManager.support == null) {
            view.goneSupportLayout()
        } else {
            // Without mail, phone or FAQ, support is only offered when Intercom is fully configured
            if (StringUtils.isEmpty(configuratorManager.support.mail)
                && StringUtils.isEmpty(configuratorManager.support.phone)
                && StringUtils.isEmpty(configuratorManager.support.faq)
            ) {
                // For example, with mail, phone and faq all empty, intercomAppId set and
                // intercomKey empty, support is hidden; setting both Intercom values makes it
                // visible.
                if (configuratorManager.support.intercomAppId.isNullOrEmpty() || configuratorManager.support.intercomKey.isNullOrEmpty()) {
                    view.goneSupportLayout()
                } else {
                    view.visibleSupportLayout()
                }
            } else {
                view.visibleSupportLayout()
            }
        }
        // Stored tokens are blanked with empty strings, not removed, each time this screen is
        // shown.
        store.setString("access-token", "")
        store.setString("refresh-token", "")
    }

    fun startRegistrationScreen() {
        // When offline, the router is not called and only the no-internet toast is shown.
        if (networkProvider.isConnected()) {
            router.startRegistrationScreen()
        } else {
            view.showNoInternetToast()
        }
    }
    private val isRegistrationAvailable: Boolean
        get() {
            // Defaults to false, so a missing settings map or a missing key hides registration.
            var registrationEnabled = false
            val settings = configuratorManager.settings
            if (settings != null) {
                // parseBoolean is true only for the text "true" in any letter case; for example,
                // "TRUE" enables registration, while "1" or "yes" leave it disabled.
                settings["is_registration_enabled"]?.let { setting ->
                    registrationEnabled = java.lang.Boolean.parseBoolean(setting)
                }
            }
            return registrationEnabled
        }
    fun startSupportChooser() {
        router.startSupportContactsScreen()
    }

    fun startLoginScreen() {
        // Always passes false to the router's login screen call.
        router.startLoginScreen(false)
    }
}
