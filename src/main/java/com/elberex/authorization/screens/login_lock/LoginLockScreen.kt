/*
 * Shows a fixed title and a text built from the lock length, in seconds, that the screen is opened
 * with. It has no actions of its own.
 */
package com.elberex.authorization.screens.login_lock

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * seconds is shown as given, with no conversion to minutes.
 */
class LoginLockArguments(val seconds: Int) : ScreenArguments()

/**
 * Shown when the server locks the login for a while (error 3017): how long the lock lasts.
 */
class LoginLockScreen : Screen<AuthRouter, LoginLockPresenter, LoginLockAndroidView, Interactor, LoginLockArguments>(
        LoginLockPresenter(), LoginLockAndroidView(), Interactor())

class LoginLockPresenter : Presenter<AuthRouter, LoginLockAndroidView, Interactor, LoginLockArguments>()

class LoginLockAndroidView : PlainAuthAndroidView<LoginLockPresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_login_lock_title_text)

    /**
     * The seconds fill the placeholder of the format string, so 90 puts the number 90 into the
     * text.
     */
    override fun getText(): String =
            context.getString(R.string.auth_login_lock_d_seconds_text, presenter.arguments.seconds)
}
