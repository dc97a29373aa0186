/*
 * Stores and restores the user's credentials through ElberexAccountManager and keeps the last used
 * login separately in KeyValueStore. saveAccount registers the login and password with the
 * save-password and biometric flags as named arguments. getLastAccount looks up the last login
 * again and turns those arguments back into a UserAccount. setLastLogin must be called before
 * getLastAccount and the default removeAccount can reach the saved account.
 */
package com.elberex.core.data.user

import com.elberex.core.services.account_manager.ElberexAccount
import com.elberex.core.services.account_manager.ElberexAccountManager
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

class UserAccountManager @Inject constructor(
    private val manager: ElberexAccountManager,
    private val store: KeyValueStore
) {

    companion object {
        private const val ARGUMENT_SAVE_PASS = "boolean_save_password"
        private const val ARGUMENT_USE_BIOMETRIC_AUTH = "boolean_user_biometric_auth"
        private const val ARGUMENT_LAST_LOGIN = "account_storage_last_login"
    }

    /**
     * Argument names requested from the manager when an account is read; init sets them to the two
     * flags saveAccount writes.
     */
    private lateinit var accountData: Array<String>

    init {
        setFeatureKeys(ARGUMENT_SAVE_PASS, ARGUMENT_USE_BIOMETRIC_AUTH)
    }

    fun setFeatureKeys(vararg keys: String) {
        accountData = arrayOf(*keys)
    }

    fun saveAccount(
        login: String?,
        password: String?,
        savePassword: Boolean,
        useBiometric: Boolean?
    ) {
        manager.registerAccount(
            ElberexAccount(
                login, password, listOf(
                    AccountArgument(ARGUMENT_SAVE_PASS, savePassword),
                    AccountArgument(ARGUMENT_USE_BIOMETRIC_AUTH, useBiometric)
                )
            )
        )
    }

    /**
     * When no account is found, falls back to the last login with no password and unset flags.
     */
    fun getLastAccount(): UserAccount {
        return manager.getAccount(getLastLogin(), accountData)
            ?.let {
                UserAccount(
                    it.login,
                    it.password,
                    it.items[ARGUMENT_SAVE_PASS].toString().toBoolean(),
                    if (it.items[ARGUMENT_USE_BIOMETRIC_AUTH].isNullOrEmpty()
                        || it.items[ARGUMENT_USE_BIOMETRIC_AUTH].toString() == "null"
                    ) null else it.items[ARGUMENT_USE_BIOMETRIC_AUTH].toString().toBoolean()
                )
            } ?: UserAccount(getLastLogin(), null, false, null)
    }

    @JvmOverloads
    fun removeAccount(login: String? = getLastLogin()) {
        manager.unregisterAccount(login)
    }

    fun getLastLogin() = store.getString(ARGUMENT_LAST_LOGIN)
    fun setLastLogin(lastLogin: String?) = store.setString(ARGUMENT_LAST_LOGIN,lastLogin)

    /**
     * Property forms of the functions above for the Kotlin callers that read them as properties.
     */
    val lastAccount: UserAccount
        @JvmName("lastAccount") get() = getLastAccount()

    var lastLogin: String?
        @JvmName("lastLogin") get() = getLastLogin()
        @JvmName("lastLogin") set(value) = setLastLogin(value)

}
