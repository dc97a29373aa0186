package com.elberex.screens.android.module.interactor

import android.content.Context
import android.net.ConnectivityManager

/** Base of the services that work through the app Context. */
open class ContextInteractorService(private val context: Context) {

    /** True when the network may charge for data. */
    fun isNetworkMetered() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).isActiveNetworkMetered
}
