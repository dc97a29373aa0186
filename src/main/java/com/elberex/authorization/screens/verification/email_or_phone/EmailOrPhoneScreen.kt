/*
 * Shows the phone or email verification step as plain text; the presenter adds nothing, and the
 * view reads everything from the arguments.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * [type] is "phone" or "email".
 */
class EmailOrPhoneArguments(val position: Int, val len: Int, val type: String) : ScreenArguments()

/**
 * The phone or email verification step, in its plain form: its title and the step number.
 */
class EmailOrPhoneScreen :
        Screen<AuthRouter, EmailOrPhonePresenter, EmailOrPhoneAndroidView, Interactor, EmailOrPhoneArguments>(
                EmailOrPhonePresenter(), EmailOrPhoneAndroidView(), Interactor())

class EmailOrPhonePresenter : Presenter<AuthRouter, EmailOrPhoneAndroidView, Interactor, EmailOrPhoneArguments>()

class EmailOrPhoneAndroidView : PlainAuthAndroidView<EmailOrPhonePresenter>() {

    /**
     * Only the exact string "phone" picks the phone title; any other type, "email" included, gets
     * the email title.
     */
    override fun getTitle(): String = context.getString(
            if (presenter.arguments.type == "phone") R.string.auth_phone_title_text else R.string.auth_email_title_text)

    /**
     * The body is only the step text, built by the base view from position and len.
     */
    override fun getText(): String = presenter.arguments.let { stepText(it.position, it.len) }
}
