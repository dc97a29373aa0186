package com.elberex.authorization.screens.splash

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

/**
 * The splash: loads the configuration, then logs in or synchronizes the data and checks for an
 * update, and opens what comes next.
 */
class SplashScreen : Screen<AuthRouter, SplashPresenter, SplashAndroidView, SplashInteractor, ScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(SplashPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(SplashAndroidView::class.java),
        BaseApp.getApplication().assembly.getInstance(SplashInteractor::class.java)
)
