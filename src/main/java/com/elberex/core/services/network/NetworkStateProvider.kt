/*
 * Tracks whether the device is online. isConnected reads the active network on demand. The first
 * added listener registers one system callback for internet-capable networks, and removing the
 * last listener unregisters it. Each network event is posted to the main looper, where the current
 * state is read and passed to every listener.
 */
package com.elberex.core.services.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Says whether the device is online, from the system ConnectivityManager, and tells the added
 * listeners (on the UI thread) when that changes.
 */
@Singleton
class NetworkStateProvider @Inject constructor(context: Context) {

    private val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<NetworkStateListener>()
    /**
     * Keeps the single callback registered at most once, following the listener count from none to
     * some and back to none.
     */
    private var registered = false

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = notifyListeners()

        override fun onLost(network: Network) = notifyListeners()
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    fun addListener(listener: NetworkStateListener) {
        listeners.addIfAbsent(listener)
        if (!registered) {
            connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                    callback)
            registered = true
        }
    }

    fun removeListener(listener: NetworkStateListener) {
        listeners.remove(listener)
        if (listeners.isEmpty() && registered) {
            connectivityManager.unregisterNetworkCallback(callback)
            registered = false
        }
    }

    private fun notifyListeners() {
        // The system callback runs off the main thread. The state is read again here on the main
        // looper, so each listener gets the state at delivery time rather than whatever the
        // reporting network did.
        handler.post {
            val connected = isConnected()
            listeners.forEach { it.onNetworkStateChanged(connected) }
        }
    }
}
