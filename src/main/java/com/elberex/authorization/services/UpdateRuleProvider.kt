package com.elberex.authorization.services

import android.content.Context
import javax.inject.Inject

/**
 * Decides the [UpdateRule]: an app installed by a store gets its updates from that store, so only
 * an app installed otherwise (no installer recorded) checks the server for a newer APK.
 */
class UpdateRuleProvider @Inject constructor(private val context: Context) {

    @Suppress("DEPRECATION")
    fun get(): UpdateRule {
        val installer = context.packageManager.getInstallerPackageName(context.packageName)
        return if (installer.isNullOrEmpty()) UpdateRule.SHOULD_UPDATE else UpdateRule.SKIP_UPDATE
    }
}
