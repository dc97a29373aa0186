/*
 * Shows the first password recovery step as a plain screen with a fixed title and text. It carries
 * the recovery callback in its arguments but binds no action of its own.
 */
package com.elberex.authorization.screens.restore.restore_password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.authorization.screens.edit_password.RestorePasswordCallback

/**
 * The callback may be null; nothing in this screen calls it.
 */
class RestoreArguments(val callback: RestorePasswordCallback?) : ScreenArguments()

/**
 * The start of password recovery, in its plain form: its title and what it is for.
 */
class RestoreScreen : Screen<AuthRouter, RestorePresenter, RestoreAndroidView, Interactor, RestoreArguments>(
        RestorePresenter(), RestoreAndroidView(), Interactor())

class RestorePresenter : Presenter<AuthRouter, RestoreAndroidView, Interactor, RestoreArguments>()

/**
 * Both strings come from resources, so the text does not depend on the arguments.
 */
class RestoreAndroidView : PlainAuthAndroidView<RestorePresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_restore_title_text)

    override fun getText(): String = context.getString(R.string.auth_restore_text)
}
