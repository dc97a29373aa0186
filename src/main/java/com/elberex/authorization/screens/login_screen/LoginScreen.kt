package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.wrapper_screen.WrapperScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The login screen: a wrapper hosting the list of auth types (LoginPresenter, LoginAndroidView,
 * LoginInteractor), which shows its empty screen when the configuration has no auth types.
 */
class LoginScreen : WrapperScreen(
        Screen(LoginPresenter(), LoginAndroidView(),
                BaseApp.getApplication().assembly.getInstance(LoginInteractor::class.java)),
        Screen(LoginEmptyPresenter(), LoginEmptyAndroidView(), Interactor())
)

class LoginEmptyPresenter : Presenter<AuthRouter, LoginEmptyAndroidView, Interactor, ScreenArguments>()

/**
 * Says that the company has no way to sign in set up.
 */
class LoginEmptyAndroidView : PlainAuthAndroidView<LoginEmptyPresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_no_auth_types_title_text)

    override fun getText(): String = context.getString(R.string.auth_no_auth_types_text)
}
