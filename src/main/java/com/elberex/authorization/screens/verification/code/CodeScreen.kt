package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * [login] is the phone or email the code was sent to, [type] "phone" or "email".
 */
class CodeArguments(val login: String, val type: String, val position: Int, val len: Int) : ScreenArguments()

/**
 * The entry of the code sent to the phone or email being verified, in its plain form: its title,
 * where the code went and the step number.
 */
class CodeScreen : Screen<AuthRouter, CodePresenter, CodeAndroidView, Interactor, CodeArguments>(
        CodePresenter(), CodeAndroidView(), Interactor())

class CodePresenter : Presenter<AuthRouter, CodeAndroidView, Interactor, CodeArguments>()

class CodeAndroidView : PlainAuthAndroidView<CodePresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_code_title_text)

    override fun getText(): String = presenter.arguments.let {
        context.getString(R.string.auth_code_sent_to_s_text, it.login) + "\n" + stepText(it.position, it.len)
    }
}
