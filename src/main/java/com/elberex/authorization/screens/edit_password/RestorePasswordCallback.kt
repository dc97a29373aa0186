package com.elberex.authorization.screens.edit_password

/**
 * Told when the password recovery steps have set a new password, so the login form refreshes.
 */
interface RestorePasswordCallback {
    fun passwordWasRestored()
}
