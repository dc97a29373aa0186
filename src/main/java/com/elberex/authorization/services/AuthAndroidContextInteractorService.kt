package com.elberex.authorization.services

import com.elberex.core.services.network.NetworkStateProvider
import java.io.File
import javax.inject.Inject

/**
 * What the authorization screens ask of the device: whether it is rooted (a saved password is then
 * at risk) and whether it is online.
 */
class AuthAndroidContextInteractorService @Inject constructor(
        private val networkStateProvider: NetworkStateProvider
) {

    /**
     * True when an su binary is found in one of the usual places.
     */
    val isRootEnabled: Boolean
        get() = SU_PATHS.any { File(it).exists() }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    private companion object {
        val SU_PATHS = listOf(
                "/system/bin/su",
                "/system/xbin/su",
                "/sbin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/data/local/bin/su",
                "/data/local/xbin/su",
                "/su/bin/su"
        )
    }
}
