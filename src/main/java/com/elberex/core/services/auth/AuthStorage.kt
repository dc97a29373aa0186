package com.elberex.core.services.auth

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the access and refresh tokens of the logged-in user; an empty token means none.
 */
@Singleton
class AuthStorage @Inject constructor(private val store: KeyValueStore) {

    fun getAccessToken(): String? = store.getString(KEY_ACCESS_TOKEN)

    fun setAccessToken(token: String?) = store.setString(KEY_ACCESS_TOKEN, token)

    fun getRefreshToken(): String? = store.getString(KEY_REFRESH_TOKEN)

    fun setRefreshToken(token: String?) = store.setString(KEY_REFRESH_TOKEN, token)

    companion object {
        /** The store keys; the auth main screen blanks them directly. */
        const val KEY_ACCESS_TOKEN = "access-token"
        const val KEY_REFRESH_TOKEN = "refresh-token"
    }
}
