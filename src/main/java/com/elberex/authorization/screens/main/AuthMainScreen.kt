package com.elberex.authorization.screens.main

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor

/**
 * The auth main screen: login, registration (when the company allows it) and support.
 */
class AuthMainScreen : Screen<AuthRouter, AuthMainPresenter, AuthMainAndroidView, Interactor, ScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(AuthMainPresenter::class.java),
        AuthMainAndroidView(),
        Interactor()
)
