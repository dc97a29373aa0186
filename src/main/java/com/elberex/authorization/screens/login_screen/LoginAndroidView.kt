/*
 * Renders the login screen's list and passes the presenter's calls on to the login/password row.
 * For each ComponentData item the adapter picks a row type, and for the login row it creates a
 * LoginPasswordViewHolder that it keeps as the form. Credentials and the biometric button state
 * arrive through setLoginPassword and setBiometricBtnIsVisible and are cached. This way the form
 * ends up with the latest values whether the presenter's call or the row's creation comes first.
 * Other rows are plain TextViews, and an auth-type row sends its item back to the presenter when
 * clicked.
 */
package com.elberex.authorization.screens.login_screen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.authorization.screens.biometric.requestBiometric
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsDelimiter
import com.elberex.core.data.IsTitleComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The list of the company's auth types (built by LoginInteractor.getAuthTypes): a title, the
 * login/password form, a delimiter and a button for each other type. The credentials and the
 * biometric button the presenter sets are kept until the form exists and then put into it.
 */
class LoginAndroidView : AndroidListView<LoginPresenter, LoginAndroidView.LoginAdapter>() {

    /**
     * Set only when the adapter creates the login row's holder. Until then it is null, and the
     * setters just cache their values.
     */
    private var form: CredentionalsLoginPassword? = null
    /**
     * Latest values from the presenter. While it is null, applyCredentials returns without
     * touching the form.
     */
    private var credentials: Credentials? = null
    /**
     * False by default, so a form created before any call to setBiometricBtnIsVisible gets the
     * button hidden.
     */
    private var biometricVisible = false

    override fun getLayoutId(): Int = R.layout.screen_login_auth

    override fun createAdapter(): LoginAdapter = LoginAdapter()

    fun setData(data: List<ComponentData>) {
        // Replaces the whole list and redraws every row.
        adapter.setItems(data)
    }

    fun setLoginPassword(login: String, password: String, canShowPassword: Boolean, isBiometricAuth: Boolean) {
        credentials = Credentials(login, password, canShowPassword, isBiometricAuth)
        // Applied now if the form exists; otherwise the adapter applies it when it creates the
        // login row.
        form?.let { applyCredentials(it) }
    }

    fun setBiometricBtnIsVisible(visible: Boolean) {
        biometricVisible = visible
        form?.let { applyBiometric(it) }
    }

    fun requestBiometric(result: (Boolean) -> Unit) = requestBiometric(activity, result)

    fun showToast(text: String?) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The device is rooted, so a saved password is at risk.
     */
    fun showSecurityError() {
        showDialog(R.string.auth_root_warning_text)
    }

    /**
     * The server's -1: sign-in is not set up for the company.
     */
    fun showSettingsError() {
        showDialog(R.string.auth_settings_error_text)
    }

    private fun showDialog(messageRes: Int) {
        MaterialAlertDialogBuilder(context)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    /**
     * A password that may not be shown (not saved, yet stored or on a rooted device) is hidden;
     * the save box is ticked when a saved password is filled in.
     */
    private fun applyCredentials(form: CredentionalsLoginPassword) {
        // Example: login "ann", password "x", canShowPassword false. The form gets ("ann", "x",
        // true, flag) and the password is then hidden. An empty password gives an unticked box.
        val it = credentials ?: return
        form.onChangeCredentionals(it.login, it.password, it.password.isNotEmpty(), it.isBiometricAuth)
        if (!it.canShowPassword) {
            form.hidePassword()
        }
    }

    private fun applyBiometric(form: CredentionalsLoginPassword) {
        if (biometricVisible) form.showBiometricBtn() else form.hideBiometricBtn()
    }

    private class Credentials(
            val login: String,
            val password: String,
            val canShowPassword: Boolean,
            val isBiometricAuth: Boolean
    )

    private class TextHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    inner class LoginAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<ComponentData> = emptyList()

        fun setItems(items: List<ComponentData>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        /**
         * The checks run in order. An item carrying both markers counts as a title, and only an
         * item whose TypeStringComponent type is exactly "login" becomes the form. Everything else
         * is an auth-type button.
         */
        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            return when {
                IsTitleComponent in item -> TYPE_TITLE
                IsDelimiter in item -> TYPE_DELIMITER
                item[TypeStringComponent::class.java]?.type == "login" -> TYPE_LOGIN
                else -> TYPE_AUTH_TYPE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                TYPE_LOGIN -> LoginPasswordViewHolder(
                        inflater.inflate(R.layout.item_login_password_auth, parent, false), presenter
                ).also {
                    // Keeping the holder lets later presenter calls reach it. The cached values
                    // are pushed in at once, so nothing set before the row existed is lost.
                    form = it
                    applyCredentials(it)
                    applyBiometric(it)
                }
                TYPE_TITLE -> TextHolder(inflater.inflate(R.layout.item_login_title_auth, parent, false) as TextView)
                TYPE_DELIMITER -> TextHolder(inflater.inflate(R.layout.item_login_delimiter_auth, parent, false) as TextView)
                else -> TextHolder(inflater.inflate(R.layout.item_login_auth_type_auth, parent, false) as TextView)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // Delimiter rows are not bound here.
            when (getItemViewType(position)) {
                TYPE_LOGIN -> (holder as LoginPasswordViewHolder).refreshState(item)
                TYPE_TITLE -> (holder as TextHolder).text.text = item[TitleComponent::class.java]?.title
                TYPE_AUTH_TYPE -> (holder as TextHolder).text.apply {
                    // The description is preferred. Without one, the raw type string is shown.
                    text = item[DescriptionComponent::class.java]?.description
                            ?: item[TypeStringComponent::class.java]?.type
                    setOnClickListener { presenter.onComponentClick(item, null) }
                }
            }
        }
    }

    /**
     * View type ids for the adapter; only their being distinct matters.
     */
    private companion object {
        const val TYPE_TITLE = 0
        const val TYPE_LOGIN = 1
        const val TYPE_DELIMITER = 2
        const val TYPE_AUTH_TYPE = 3
    }
}
