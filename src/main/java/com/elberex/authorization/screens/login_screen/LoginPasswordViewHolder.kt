/*
 * Binds the login/password form and forwards button taps to a LoginActionsListener. A single text
 * watcher on both fields recomputes two things on every keystroke: the enter button is enabled
 * only when both fields are non-empty, and the biometric button shows only when the typed login
 * equals storedLogin and useBiometric is true. onChangeCredentionals fills the fields from a
 * remembered account and sets storedLogin and useBiometric, which later text changes are compared
 * against. The HidePasswordOnEmptyListener and the password visibility toggle are attached to the
 * password field.
 */
package com.elberex.authorization.screens.login_screen

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.elberex.authorization.R
import com.elberex.core.clearable
import com.elberex.core.makeLink
import com.elberex.core.passwordToggle
import com.elberex.core.string
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexEditText
import com.elberex.core.view.HidePasswordOnEmptyListener

class LoginPasswordViewHolder(
        itemView: View,
        loginActionsListener: LoginActionsListener
) : ComponentHolder(itemView), CredentionalsLoginPassword {

    private val hidePasswordOnEmptyListener = HidePasswordOnEmptyListener(
            itemView.findViewById<ElberexEditText>(R.id.password))

    private val doneActionListener = DoneActionListener(itemView)
    /**
     * Both stay null until onChangeCredentionals runs; while storedLogin is null, every text
     * change hides the biometric button.
     */
    private var storedLogin: String? = null
    private var useBiometric: Boolean? = null


    private val enterButtonTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int,
                                       count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int,
                                   before: Int, count: Int) {
            itemView.findViewById<ElberexButtonView>(R.id.enter).isEnabled = !StringUtils.isEmpty(
                    itemView.findViewById<ElberexEditText>(R.id.login).text.toString())
                    && !StringUtils.isEmpty(itemView.findViewById<ElberexEditText>(R.id.password).text.toString())
            // For example, with storedLogin "user1" and useBiometric true, typing "user" hides the
            // button and completing "user1" shows it again. A null or false useBiometric always
            // hides it.
            storedLogin?.let {
                if ((it == itemView.findViewById<ElberexEditText>(R.id.login).text.toString()) && useBiometric == true) {
                    showBiometricBtn()
                } else {
                    hideBiometricBtn()
                }
            } ?: hideBiometricBtn()


        }

    }

    init {
        itemView.findViewById<ElberexButtonView>(R.id.enter).setOnClickListener(
                EnterClickListener(loginActionsListener, itemView))

        itemView.findViewById<AppCompatCheckBox>(R.id.save).setOnClickListener(
                SaveClickListener(loginActionsListener, itemView))

        // The same watcher is attached to both fields, so a change in either field updates the
        // enter and biometric buttons.
        itemView.findViewById<ElberexEditText>(R.id.login).addTextChangedListener(enterButtonTextWatcher)
        itemView.findViewById<ElberexEditText>(R.id.login).clearable()
        itemView.findViewById<ElberexEditText>(R.id.password).addTextChangedListener(enterButtonTextWatcher)
        itemView.findViewById<ElberexEditText>(R.id.password).addTextChangedListener(hidePasswordOnEmptyListener)
        itemView.findViewById<ElberexEditText>(R.id.password).setOnEditorActionListener(doneActionListener)
        itemView.findViewById<ElberexEditText>(R.id.password).passwordToggle()

        itemView.findViewById<TextView>(R.id.restore).text = itemView.context.string(
                R.string.auth_recover_password_button).makeLink()
        itemView.findViewById<TextView>(R.id.restore).setOnClickListener(
                RestoreClickListener(loginActionsListener))

        // Sends the login currently typed in the field, which may differ from storedLogin.
        itemView.findViewById<TextView>(R.id.biometric_enter).setOnClickListener {
            loginActionsListener.biometricAuthClick(
                    itemView.findViewById<ElberexEditText>(R.id.login).text.toString())

        }
    }

    override fun refreshState(actualData: ComponentData) {
    }

    override fun onChangeCredentionals(login: String, password: String,
                                       checked: Boolean, useBiometric: Boolean?) {
        // Called before the fields are filled, with whether the incoming password is empty.
        hidePasswordOnEmptyListener.showActionOnce(password.isEmpty())
        itemView.findViewById<ElberexEditText>(R.id.login).setText(login)
        itemView.findViewById<ElberexEditText>(R.id.password).setText(password)
        itemView.findViewById<AppCompatCheckBox>(R.id.save).isChecked = checked
        // Set directly here as well, with the same rule the watcher applies: both values must be
        // non-empty.
        itemView.findViewById<ElberexButtonView>(R.id.enter).isEnabled = login.isNotEmpty() && password.isNotEmpty()
        this.storedLogin = login
        this.useBiometric = useBiometric
    }

    override fun hidePassword() {
        hidePasswordOnEmptyListener.hidePassword()
    }


    override fun hideBiometricBtn() {
        itemView.findViewById<TextView>(R.id.biometric_enter).visibility = View.GONE
    }

    override fun showBiometricBtn() {
        itemView.findViewById<TextView>(R.id.biometric_enter).visibility = View.VISIBLE
    }


}
