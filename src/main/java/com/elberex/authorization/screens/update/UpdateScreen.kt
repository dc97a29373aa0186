package com.elberex.authorization.screens.update

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen

/**
 * Offers the newer APK the splash found, downloads it and hands it to the installer.
 */
class UpdateScreen : Screen<AuthRouter, UpdatePresenter, UpdateAndroidView, UpdateInteractor, UpdateArguments>(
        UpdatePresenter(),
        UpdateAndroidView(),
        BaseApp.getApplication().assembly.getInstance(UpdateInteractor::class.java)
)
