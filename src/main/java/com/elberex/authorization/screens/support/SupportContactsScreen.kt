/*
 * Builds the support screen's text: the presenter reads the support block from the configuration
 * into label/value pairs, and the view formats each pair into one line.
 */
package com.elberex.authorization.screens.support

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The company's support contacts from the configuration (mail, phone, FAQ page), in a plain list.
 */
class SupportContactsScreen :
        Screen<AuthRouter, SupportContactsPresenter, SupportContactsAndroidView, Interactor, ScreenArguments>(
                SupportContactsPresenter(), SupportContactsAndroidView(), Interactor())

class SupportContactsPresenter : Presenter<AuthRouter, SupportContactsAndroidView, Interactor, ScreenArguments>() {

    /**
     * Fetched from the app's assembly when the presenter is created, not injected.
     */
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * One line per contact the configuration gives.
     */
    fun getContacts(): List<Pair<Int, String>> {
        // When the configuration has no support block, the list is empty and so is the text.
        val support = configurationManager.support ?: return emptyList()
        // List order is line order; a pair whose value is null or empty is dropped, so a
        // configuration with only a phone gives one line.
        return listOf(
                R.string.auth_support_mail_text to support.mail,
                R.string.auth_support_phone_text to support.phone,
                R.string.auth_support_faq_text to support.faq
        ).mapNotNull { (label, value) -> if (value.isNullOrEmpty()) null else label to value }
    }
}

class SupportContactsAndroidView : PlainAuthAndroidView<SupportContactsPresenter>() {

    override fun getTitle(): String = context.getString(R.string.auth_support_title_text)

    /**
     * Each label resource takes its value as the format argument, and the lines are joined with
     * newlines.
     */
    override fun getText(): String =
            presenter.getContacts().joinToString("\n") { (label, value) -> context.getString(label, value) }
}
