package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.authorization.beans.FormSectionDto

/**
 * The form's sections and the index of the one shown; a sequence starts with no sections at 0.
 */
class FormsArguments(
        val forms: List<FormSectionDto>,
        val currentIndex: Int,
        val position: Int,
        val len: Int
) : ScreenArguments()

/**
 * The form verification step, in its plain form: its title, the current section's title when
 * there is one, and the step number.
 */
class FormScreen : Screen<AuthRouter, FormPresenter, FormAndroidView, Interactor, FormsArguments>(
        FormPresenter(), FormAndroidView(), Interactor())

class FormPresenter : Presenter<AuthRouter, FormAndroidView, Interactor, FormsArguments>()

class FormAndroidView : PlainAuthAndroidView<FormPresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_form_title_text)

    override fun getText(): String = presenter.arguments.let {
        val section = it.forms.getOrNull(it.currentIndex)?.title
        listOfNotNull(section, stepText(it.position, it.len)).joinToString("\n")
    }
}
