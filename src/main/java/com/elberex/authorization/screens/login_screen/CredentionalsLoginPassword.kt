package com.elberex.authorization.screens.login_screen

/**
 * The login/password form as its screen fills it: the saved credentials, the password's
 * visibility and the biometric button.
 */
interface CredentionalsLoginPassword {
    fun onChangeCredentionals(login: String, password: String, checked: Boolean, useBiometric: Boolean?)

    fun hidePassword()

    fun hideBiometricBtn()

    fun showBiometricBtn()
}
