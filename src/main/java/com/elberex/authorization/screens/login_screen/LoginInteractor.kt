/*
 * Holds the login screen's non-UI logic: it persists a login result, manages remembered accounts,
 * builds the list of sign-in options and forwards network requests. Every store and service is
 * looked up from the application assembly once, when the interactor is constructed. After a
 * request such as loginPasswordRequest or oAuth2Request returns, saveLoginBean writes tokens,
 * flags and a User into local storage, and clearLoginData later resets the user and tokens.
 * getAuthTypes reads ConfigurationManager and turns each auth type into a ComponentData row.
 * saveAccount and saveLastLogin keep UserAccountManager's remembered login and credentials in step
 * with what the user entered.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsDelimiter
import com.elberex.core.data.IsTitleComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.SettingsGroups
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.CompanyId
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.AuthTypeDto
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

@Suppress("DEPRECATION")
class LoginInteractor @Inject constructor(@CompanyId val companyId: Int) : Interactor() {

    /**
     * Lookups run at construction time, so BaseApp's application and its assembly must already be
     * available when this interactor is created.
     */
    private val authStorage =
            BaseApp.getApplication().assembly.getInstance<AuthStorage>(AuthStorage::class.java)
    private val userStorage =
            BaseApp.getApplication().assembly.getInstance<UserStorage>(UserStorage::class.java)
    private val keyValueStore = BaseApp.getApplication().assembly.getInstance<KeyValueStore>(
            KeyValueStore::class.java)
    private val userAccountManager =
            BaseApp.getApplication().assembly.getInstance<UserAccountManager>(
                    UserAccountManager::class.java)

    private val configurationManager =
            BaseApp.getApplication().assembly.getInstance<ConfigurationManager>(
                    ConfigurationManager::class.java)

    private val contextService =
            BaseApp.getApplication().assembly.getInstance<AuthAndroidContextInteractorService>(
                    AuthAndroidContextInteractorService::class.java)


    private val licenseStorage =
            BaseApp.getApplication().assembly.getInstance<LicenseStorage>(LicenseStorage::class.java)

    private val stringProvider =
            BaseApp.getApplication().assembly.getInstance<StringProvider>(
                    StringProvider::class.java)

    private val profileDataProvider =
            BaseApp.getApplication().assembly.getInstance<ProfileDataProvider>(
                    ProfileDataProvider::class.java)


    private val apiService: AuthRetrofitInteractorService =
            BaseApp.getApplication().assembly.getInstance(
                    AuthRetrofitInteractorService::class.java)

    /**
     * Read from the manager on every access, so it reflects the latest saveAccount or
     * saveLastLogin call.
     */
    val lastAccount: UserAccount
        get() = userAccountManager.lastAccount

    /**
     * Only the saved user and both tokens are reset; the verified flag, previous login and id in
     * keyValueStore and the license flag are left as they are.
     */
    fun clearLoginData() {
        userStorage.saveUser(null)
        authStorage.setAccessToken("")
        authStorage.setRefreshToken("")
    }

    /**
     * Writes tokens first, then flags and the previous login and id, then profile data, and
     * finally the User built from the profile.
     */
    fun saveLoginBean(loginBean: LoginBean) {
        authStorage.setAccessToken(loginBean.access_token)
        authStorage.setRefreshToken(loginBean.refresh_token)
        keyValueStore.setInt("verified", loginBean.profile.verified)
        // The license flag is only ever set here, never cleared, so a profile that still needs
        // acceptance leaves any earlier accepted state untouched.
        if (loginBean.profile.needToAcceptLicense == 0) {
            licenseStorage.setLicenseAccepted()
        }
        keyValueStore.setString("SP_PREVIOUS_LOGIN",
                loginBean.profile.login)
        keyValueStore.setInt("SP_PREVIOUS_ID", loginBean.profile.id)

        // isEmailVerified is false only when needToVerify lists "email". A null list or a list without
        // "email" gives true.
        var isEmailVerified = false
        if (loginBean.profile.needToVerify == null || !loginBean.profile.needToVerify.contains(
                        "email")
        ) {
            isEmailVerified = true
        }

        // Every group defaults to id 0 with an empty name, and these defaults are kept when the
        // profile has no groups. City also keeps its default when region is missing, because city
        // is read through region.
        var region: GroupBean = GroupBean(0, "")
        var city: GroupBean = GroupBean(0, "")
        var position: GroupBean = GroupBean(0, "")
        var team: GroupBean = GroupBean(0, "")
        var department: GroupBean = GroupBean(0, "")
        var assignment: GroupBean = GroupBean(0, "")
        var role: GroupBean = GroupBean(0, "")

        if (loginBean.profile.groups != null) {
            val groupsBean = loginBean.profile.groups
            if (groupsBean.region != null) {
                region = GroupBean(groupsBean.region.id, getGroupNameSafe(groupsBean.region))
                city = GroupBean(groupsBean.region.city.id, getGroupNameSafe(
                        groupsBean.region.city))
            }

            // Each group's id is read directly, while its name goes through getGroupNameSafe,
            // which gives an empty string for a missing group or name.
            position = GroupBean(groupsBean.position.id,
                    getGroupNameSafe(groupsBean.position))
            team = GroupBean(groupsBean.team.id, getGroupNameSafe(groupsBean.team))
            department = GroupBean(groupsBean.department.id,
                    getGroupNameSafe(groupsBean.department))
            assignment = GroupBean(groupsBean.assignment.id,
                    getGroupNameSafe(groupsBean.assignment))
            role = GroupBean(groupsBean.role.id,
                    getGroupNameSafe(groupsBean.role))
        }

        profileDataProvider.addObject(
                ProfileDataBean(loginBean.profile.id, loginBean.profile.chief,
                        loginBean.profile.formAnswers, loginBean.profile.personalData))
        // userType 1 maps to BOSS and any other value to USER; isEmailVerified comes from the
        // needToVerify check above.
        userStorage.saveUser(User(loginBean.profile.id,
                loginBean.profile.login,
                loginBean.profile.firstname,
                loginBean.profile.lastname,
                loginBean.profile.email,
                loginBean.profile.phone,
                loginBean.profile.avatar,
                SettingsGroups(region, city, position, team, department, assignment,
                        role),
                if (loginBean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                isEmailVerified, loginBean.profile.allowSkipMaterial, loginBean.profile.chief));
    }

    /**
     * The biometric flag carries over only when the same login is saved again. For example, if the
     * last account is "user1" with biometrics on, saving "user1" passes true, while saving "user2"
     * passes null.
     */
    fun saveAccount(login: String?, password: String?, savePass: Boolean) {
        userAccountManager.saveAccount(
                login,
                password,
                savePass,
                if (userAccountManager.lastAccount.login == login) userAccountManager.lastAccount.useBiometricAuth else null
        )

    }

    /**
     * Returns an empty list when no auth types are configured. Otherwise it adds a title row, then
     * the login row if there is one, then a delimiter only if the login row was added and other
     * types remain, then the other types in configured order. For [sso, login, ldap] the result is
     * title(enter), login, delimiter, sso, ldap; for [sso] it is title(enterWithHelp), sso.
     */
    fun getAuthTypes(): List<ComponentData> {
        val result = ArrayList<ComponentData>()

        // Works on a copy so that removing the login entry below does not change the
        // configuration's own list.
        val filteredAuthTypesList = configurationManager.authTypes.toMutableList()
        if (!filteredAuthTypesList.isNullOrEmpty()) {
            val hasLoginAuthType = filteredAuthTypesList.any { it.type == "login" }

            result.add(ComponentData {
                +IsTitleComponent
                +TitleComponent(
                        if (hasLoginAuthType) stringProvider.enter else stringProvider.enterWithHelp)
            })

            // The login/password type goes first, separated from the remaining types by a delimiter
            var isLoginAdded = false
            if (hasLoginAuthType) {
                // Only the first "login" entry is taken out; any further "login" entry stays in
                // the list and is shown after the delimiter.
                val loginAuthType = filteredAuthTypesList.firstOrNull { it.type == "login" }
                loginAuthType?.let {
                    result.add(convertToComponentData(it))
                    filteredAuthTypesList.remove(it)
                    isLoginAdded = true
                }
            }
            if (filteredAuthTypesList.isNotEmpty()) {
                if (isLoginAdded) {
                    result.add(ComponentData {
                        +IsDelimiter
                    })
                }
                result.addAll(filteredAuthTypesList.map { convertToComponentData(it) })
            }
        }

        return result

    }


    /**
     * Image, label and id are each added only when present, while the type string is always added.
     */
    private fun convertToComponentData(it: AuthTypeDto) = ComponentData {
        it.image?.let { image ->
            +ImageComponent(image)
        }
        it.buttonLabel?.let { buttonLabel ->
            +DescriptionComponent(buttonLabel)
        }
        it.params?.let { params ->
            +IdComponent(params.id)
        }
        +TypeStringComponent(it.type)
    }

    /**
     * Same login: nothing changes. New login: the stored account is removed before the new login
     * is recorded, so the old account's remembered data is not kept for the new login.
     */
    fun saveLastLogin(login: String) {
        if (login != userAccountManager.lastLogin) {
            userAccountManager.removeAccount();
            userAccountManager.lastLogin = login
        }
    }

    val isRootEnabled: Boolean
        get() = contextService.isRootEnabled

    private fun getGroupNameSafe(group: GroupBean?): String {
        return group?.name ?: ""
    }

    /**
     * The injected companyId is sent only with this login/password call; the OAuth calls pass
     * their arguments through unchanged.
     */
    suspend fun loginPasswordRequest(
            login: String,
            password: String
    ): LoginRequestBean {
        return apiService.loginPassword(login, password, companyId)
    }

    suspend fun oAuth2Request(params: Map<String, Any>): LoginRequestBean {
        return apiService.oAuth2(params)
    }

     suspend fun getOAuthUri(profileId: Int, uri: String): AuthUriDto {
        return apiService.getOAuthUri(profileId, uri)
    }
}
