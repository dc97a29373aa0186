package com.elberex.core.services.network

/**
 * Told by [NetworkStateProvider] when the device goes online or offline.
 */
interface NetworkStateListener {
    fun onNetworkStateChanged(isConnected: Boolean)
}
