package com.elberex.authorization.screens.restore.input_code

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.authorization.screens.edit_password.RestorePasswordCallback

/**
 * [email] is where the recovery code went, [id] the recovery request.
 */
class InputCodeArguments(val email: String?, val id: Long?, val callback: RestorePasswordCallback?) : ScreenArguments()

/**
 * The password recovery step that takes the code sent to the user, in its plain form: its title
 * and where the code went.
 */
class InputCodeScreen : Screen<AuthRouter, InputCodePresenter, InputCodeAndroidView, Interactor, InputCodeArguments>(
        InputCodePresenter(), InputCodeAndroidView(), Interactor())

class InputCodePresenter : Presenter<AuthRouter, InputCodeAndroidView, Interactor, InputCodeArguments>()

class InputCodeAndroidView : PlainAuthAndroidView<InputCodePresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_input_code_title_text)

    override fun getText(): String? =
            presenter.arguments.email?.let { context.getString(R.string.auth_code_sent_to_s_text, it) }
}
