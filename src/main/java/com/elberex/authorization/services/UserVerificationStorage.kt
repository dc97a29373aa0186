package com.elberex.authorization.services

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The verification steps ("info", "phone", "email", "form") the server says the logged-in user
 * still has to pass, kept in the key-value store.
 */
@Singleton
class UserVerificationStorage @Inject constructor(private val store: KeyValueStore) {

    /**
     * A null list stores no steps.
     */
    fun set(screens: List<String>?) {
        store.setString(KEY, screens?.joinToString(SEPARATOR) ?: "")
    }

    val screens: List<String>
        get() {
            val value = store.getString(KEY)
            return if (value.isNullOrEmpty()) emptyList() else value.split(SEPARATOR)
        }

    fun containsScreen(name: String): Boolean = screens.contains(name)

    private companion object {
        const val KEY = "user_verification_screens"
        const val SEPARATOR = ","
    }
}
