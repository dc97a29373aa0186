package com.elberex.core.services.account_manager

import com.elberex.keyvaluestore.KeyValueStore
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the saved accounts, one per login, as JSON in the key-value store.
 */
@Singleton
class ElberexAccountManager @Inject constructor(private val store: KeyValueStore) {

    private val gson = Gson()

    /**
     * Saves the account, replacing a saved one with the same login.
     */
    fun registerAccount(account: ElberexAccount) {
        store.setString(key(account.login), gson.toJson(account))
    }

    /**
     * The saved account of this login with only the values named by keys, or null when none is
     * saved.
     */
    fun getAccount(login: String?, keys: Array<String>): ElberexAccount? {
        val json = store.getString(key(login)) ?: return null
        val account = gson.fromJson(json, ElberexAccount::class.java)
        return ElberexAccount(account.login, account.password, account.items.filterKeys { it in keys })
    }

    fun unregisterAccount(login: String?) {
        store.setString(key(login), null)
    }

    private fun key(login: String?) = "elberex_account_$login"
}
