package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * [position] is the form field to choose a value for, [title] its name.
 */
class FormDropDownArguments(val position: Int, val title: String) : ScreenArguments()

/**
 * The choice of a value for a form field, in its plain form: the field's name as title.
 */
class FormDropDownScreen :
        Screen<AuthRouter, FormDropDownPresenter, FormDropDownAndroidView, Interactor, FormDropDownArguments>(
                FormDropDownPresenter(), FormDropDownAndroidView(), Interactor())

class FormDropDownPresenter : Presenter<AuthRouter, FormDropDownAndroidView, Interactor, FormDropDownArguments>()

class FormDropDownAndroidView : PlainAuthAndroidView<FormDropDownPresenter>() {

    override fun getTitle(): String = presenter.arguments.title
}
