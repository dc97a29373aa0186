package com.elberex.authorization.screens.login_screen

import com.elberex.screens.ScreenArguments

/**
 * How the login screen opens. The splash opens it with true only for the biometric login of the
 * saved account, so the one-argument form takes [loginWithBiometric] from [isBackPressSupport].
 */
class LoginArgumetns @JvmOverloads constructor(
        val isBackPressSupport: Boolean,
        val loginWithBiometric: Boolean = isBackPressSupport
) : ScreenArguments()
