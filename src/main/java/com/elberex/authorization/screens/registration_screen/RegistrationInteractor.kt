/*
 * Persists the results of registration and login, and sends the registration request.
 * saveLoginBean takes a LoginBean apart: tokens go to AuthStorage; the verified flag, previous
 * login and previous id go to the key-value store; license acceptance goes to LicenseStorage;
 * extra profile data goes to ProfileDataProvider; a User with its seven groups goes to
 * UserStorage. The remaining methods clear tokens and the user, manage the saved account and last
 * login, report connectivity, and call the registration API with the injected company id.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.SettingsGroups
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.CompanyId
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject
import com.elberex.authorization.beans.requests.RegisterRequestBean

class RegistrationInteractor @Inject constructor(
        @CompanyId val companyId: Int
) : Interactor() {

    /**
     * Every dependency except companyId is taken from the application assembly when the interactor
     * is constructed, so each one must already be registered there.
     */
    private val authStorage: AuthStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val store: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val accountManager: UserAccountManager = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    private val contextInteractorService: AuthAndroidContextInteractorService = BaseApp.getApplication().assembly.getInstance(AuthAndroidContextInteractorService::class.java)
    private val licenseStorage: LicenseStorage = BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java)
    private val profileDataProvider: ProfileDataProvider = BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)
    private val api: AuthRetrofitInteractorService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    /**
     * Tokens are overwritten with empty strings rather than removed.
     */
    fun clearTokens() {
        authStorage.setAccessToken("")
        authStorage.setRefreshToken("")
    }

    /**
     * The user is cleared first and then both tokens, so no stored user is left alongside blank
     * tokens.
     */
    fun clearLoginData() {
        userStorage.saveUser(null)
        clearTokens()
    }

    fun saveLoginBean(bean: LoginBean) {
        authStorage.setAccessToken(bean.access_token)
        authStorage.setRefreshToken(bean.refresh_token)
        store.setInt("verified", bean.profile.verified)
        // The license is only marked accepted when the flag is 0; any other value leaves the
        // stored license state as it was.
        if (bean.profile.needToAcceptLicense == 0) {
            licenseStorage.setLicenseAccepted()
        }
        store.setString("SP_PREVIOUS_LOGIN", bean.profile.login)
        store.setInt("SP_PREVIOUS_ID", bean.profile.id)
        // Every group starts as id 0 with an empty name, and keeps that value when the profile has
        // no groups or, for region and city, no region.
        var regionGroup = GroupBean(0, "")
        var cityGroup = GroupBean(0, "")
        var positionGroup = GroupBean(0, "")
        var teamGroup = GroupBean(0, "")
        var departmentGroup = GroupBean(0, "")
        var assignmentGroup = GroupBean(0, "")
        var roleGroup = GroupBean(0, "")
        // Email counts as optional when needToVerify is null or does not contain "email"; it is
        // required only when "email" is listed.
        val isEmailOptional = bean.profile.needToVerify == null || !bean.profile.needToVerify.contains("email")
        if (bean.profile.groups != null) {
            bean.profile.groups.apply {
                // The city is taken from inside the region, so the city stays at its default
                // whenever the region is absent.
                if (region != null) {
                    regionGroup = GroupBean(region.id, getGroupNameSafe(region))
                    cityGroup = GroupBean(region.city.id, getGroupNameSafe(region.city))
                }
                // The remaining groups are read from the groups object by id, and getGroupNameSafe
                // turns a null name into an empty string.
                positionGroup = GroupBean(position.id, getGroupNameSafe(position))
                teamGroup = GroupBean(team.id, getGroupNameSafe(team))
                departmentGroup = GroupBean(department.id, getGroupNameSafe(department))
                assignmentGroup = GroupBean(assignment.id, getGroupNameSafe(assignment))
                roleGroup = GroupBean(role.id, getGroupNameSafe(role))
            }
        }
        // The extra profile data is stored under the profile id before the User record is saved.
        profileDataProvider.addObject(ProfileDataBean(bean.profile.id, bean.profile.chief, bean.profile.formAnswers, bean.profile.personalData))
        // A userType of 1 maps to BOSS, and every other value maps to USER.
        userStorage.saveUser(User(
            bean.profile.id,
            bean.profile.login,
            bean.profile.firstname,
            bean.profile.lastname,
            bean.profile.email,
            bean.profile.phone,
            bean.profile.avatar,
            SettingsGroups(
                regionGroup,
                cityGroup,
                positionGroup,
                teamGroup,
                departmentGroup,
                assignmentGroup,
                roleGroup
            ),
            if (bean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
            isEmailOptional,
            bean.profile.allowSkipMaterial,
            bean.profile.chief
        )
        )
    }

    fun saveAccount(login: String?, password: String?, savePass: Boolean) {
        // The fourth argument is always null here.
        accountManager.saveAccount(login, password, savePass, null)
    }

    /**
     * Logging in with a different login removes the stored account before the new last login is
     * recorded; the same login changes nothing.
     */
    fun saveLastLogin(login: String) {
        if (login != accountManager.lastLogin) {
            accountManager.removeAccount()
            accountManager.lastLogin = login
        }
    }

    fun isOnline(): Boolean {
        return contextInteractorService.isOnline()
    }

    private fun getGroupNameSafe(group: GroupBean?): String {
        // Returns an empty string when either the group or its name is null.
        return group?.name ?: ""
    }

    /**
     * Runs as a suspend call and returns the API result directly; any exception thrown by the API
     * reaches the caller unchanged.
     */
    suspend fun suspendRegistrationRequest(login: String?, password: String?): RegisterRequestBean {
        return api.registration(login, password, companyId)
    }

}
