package com.elberex.authorization.screens.login_screen

/**
 * What the login/password form tells its screen.
 */
interface LoginActionsListener {
    fun onLoginClick(login: String, password: String, checked: Boolean)

    fun onSavePassClick(isChecked: Boolean)

    fun onRestoreClick()

    fun biometricAuthClick(login: String)
}
