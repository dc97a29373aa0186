/*
 * Drives the authorization main screen: it wires the login, support and registration buttons to
 * presenter actions, sets the background, plays the logo rise animation and shows the button
 * container after a delay. The presenter then calls back into it to show or hide the support and
 * registration entries and to show long notifications. The lazily found views are resolved from
 * root on first use, so they are only touched from bindView onward.
 */
package com.elberex.authorization.screens.main

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.TextViewCompat
import com.elberex.authorization.R
import com.elberex.core.string
import com.elberex.core.screens.CommonVersionAndroidView
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView

class AuthMainAndroidView : CommonVersionAndroidView<AuthMainPresenter>() {

    /**
     * Each lookup runs against root on first access, not at construction, and the result is cached
     * for the lifetime of this view.
     */
    private val registrationButton: View by lazy { this.root.findViewById<View>(R.id.registration) }
    private val support: View by lazy { this.root.findViewById<View>(R.id.support) }
    private val container: LinearLayout by lazy { this.root.findViewById<LinearLayout>(R.id.container) }
    private val splashImage: ImageView by lazy { this.root.findViewById<ImageView>(R.id.splash_image) }

    private var started = false

    override fun bindView(view: View) {
        // The login button is looked up from the view passed in, not lazily, because it is only
        // needed here to attach its style and click handler.
        val loginButton = view.findViewById<ElberexButtonView>(R.id.log_in)
        TextViewCompat.setTextAppearance(loginButton, R.style.ButtonAuthorization)
        // Clicks only forward to the presenter; the routing and the network checks happen there.
        loginButton.setOnClickListener { presenter.startLoginScreen() }
        support.setOnClickListener { presenter.startSupportChooser() }
        registrationButton.setOnClickListener { presenter.startRegistrationScreen() }
        // The background and its relative position are both set here, before the logo animation
        // starts, so they are in place when the logo appears.
        setBackground(R.drawable.pic_authorization_foreground)
        setRelativePosition(string(context, R.string.authorization_background))
        val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_logo_rise)
        splashImage.startAnimation(anim)
        // Reveal the buttons once the logo animation has had time to play
        view.postDelayed({ container.visibility = View.VISIBLE }, 700)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_frame_main
    }

    override fun showed() {
        super.showed()
        if (!started) {
            started = true
        }
    }

    fun visibleSupportLayout() {
        support.visibility = View.VISIBLE
    }

    fun goneSupportLayout() {
        support.visibility = View.GONE
    }

    /**
     * The text may be null and is passed on to Notifier unchanged, always with the long duration.
     */
    fun showToast(text: String?) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun showRegistrationButton() {
        registrationButton.visibility = View.VISIBLE
    }

    fun hideRegistrationButton() {
        registrationButton.visibility = View.GONE
    }

    /**
     * Uses the shared internet error text, so the presenter only has to request the toast and does
     * not pass any text.
     */
    fun showNoInternetToast() {
        Notifier.notify(
            root,
            context.getString(R.string.common_internet_connect_error_alert_text),
            Notifier.Length.LONG
        )
    }
}
