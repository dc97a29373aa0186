/*
 * Decides whether biometric login can be offered and whether the biometric opt-in screen should
 * appear, using the account manager and key-value store taken from the application's assembly.
 */
package com.elberex.core.services

import android.content.Context
import androidx.biometric.BiometricManager
import com.elberex.core.Constants
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccountManager
import com.elberex.keyvaluestore.KeyValueStore

class BiometricCheckerService {

    private val accountManager = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    private val valueStorage = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    fun isBiometricSupported(context: Context): Boolean {
        val biometricManager = BiometricManager.from(context)
        // A stored OAUTH_AUTHORIZATION flag rules out biometrics before the hardware is asked.
        if (valueStorage.getBoolean(Constants.OAUTH_AUTHORIZATION)) return false
        return when (biometricManager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> true
            else                                 -> false
        }
    }

    fun isShowBiometricScreen(): Boolean {
        // Only an unset choice counts, because true or false means the user has already decided.
        return accountManager.getLastAccount().useBiometricAuth == null
    }
}
