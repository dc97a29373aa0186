/*
 * Holds a login, password and saved settings; a null biometric flag means unset.
 */
package com.elberex.core.data.user

class UserAccount(val login: String?, val password: String?, val isSavePasswordCheckBox: Boolean = false, val useBiometricAuth: Boolean?)
