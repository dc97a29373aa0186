package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The recovery being finished: who, the code that was confirmed, and whom to tell when done.
 */
class EditPasswordArguments(
        val email: String?,
        val password: String?,
        val code: String?,
        val callback: RestorePasswordCallback?
) : ScreenArguments()

/**
 * The last password recovery step, the new password, in its plain form: its title and whose
 * password it is.
 */
class EditPasswordScreen : Screen<AuthRouter, EditPasswordPresenter, EditPasswordAndroidView, Interactor, EditPasswordArguments>(
        EditPasswordPresenter(), EditPasswordAndroidView(), Interactor())

class EditPasswordPresenter : Presenter<AuthRouter, EditPasswordAndroidView, Interactor, EditPasswordArguments>()

class EditPasswordAndroidView : PlainAuthAndroidView<EditPasswordPresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_edit_password_title_text)

    override fun getText(): String? = presenter.arguments.email
}
