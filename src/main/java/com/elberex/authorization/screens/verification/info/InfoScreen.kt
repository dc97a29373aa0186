/*
 * Shows the info verification step as plain text, with a fixed title and a body built from the
 * step arguments.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * position and len are passed as they stand to stepText.
 */
class InfoArguments(val position: Int, val len: Int) : ScreenArguments()

/**
 * The "info" verification step (the user's personal data), in its plain form: its title and the
 * step number.
 */
class InfoScreen : Screen<AuthRouter, InfoPresenter, InfoAndroidView, Interactor, InfoArguments>(
        InfoPresenter(), InfoAndroidView(), Interactor())

/**
 * Adds nothing to the base presenter; the view reaches the arguments through it.
 */
class InfoPresenter : Presenter<AuthRouter, InfoAndroidView, Interactor, InfoArguments>()

class InfoAndroidView : PlainAuthAndroidView<InfoPresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_info_title_text)

    override fun getText(): String = presenter.arguments.let { stepText(it.position, it.len) }
}
