package com.elberex.core.view

import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod

/**
 * Watches a password field with a show-password action. When the field is emptied the password
 * is hidden again and the action offered; a prefilled (saved) password can be kept from being
 * shown with [showActionOnce].
 */
class HidePasswordOnEmptyListener(private val editText: ElberexEditText) : TextWatcher {

    private var nextActionVisible: Boolean? = null

    /**
     * Decides, for the next change of the text only, whether the show-password action is offered.
     */
    fun showActionOnce(show: Boolean) {
        nextActionVisible = show
    }

    fun hidePassword() {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
        editText.text?.let { editText.setSelection(it.length) }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val show = nextActionVisible
        nextActionVisible = null
        when {
            show != null -> {
                if (!show) hidePassword()
                editText.isActionVisible = show
            }
            s.isNullOrEmpty() -> {
                hidePassword()
                editText.isActionVisible = true
            }
        }
    }
}
