package com.elberex.authorization.screens

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The plain layout of the authorization steps that only show where the user is: the screen's
 * title, a line of text and, where the step has one, an action and a skip button.
 */
abstract class PlainAuthAndroidView<P : Presenter<*, *, *, *>> : AndroidView<P>() {

    override fun getLayoutId(): Int = R.layout.screen_plain_auth

    abstract override fun getTitle(): String

    /**
     * The line under the title; null leaves it empty.
     */
    protected open fun getText(): String? = null

    override fun bindView(root: View) {
        root.findViewById<TextView>(R.id.title).text = title
        root.findViewById<TextView>(R.id.text).text = getText() ?: ""
    }

    protected fun showAction(textRes: Int, onClick: () -> Unit) = showButton(R.id.auth_action, textRes, onClick)

    protected fun showSkip(textRes: Int, onClick: () -> Unit) = showButton(R.id.auth_skip, textRes, onClick)

    private fun showButton(id: Int, textRes: Int, onClick: () -> Unit) {
        root.findViewById<Button>(id).apply {
            setText(textRes)
            visibility = View.VISIBLE
            setOnClickListener { onClick() }
        }
    }

    /**
     * "Step 2 of 4" for the verification steps.
     */
    protected fun stepText(position: Int, len: Int): String =
            context.getString(R.string.auth_step_d_of_d_text, position, len)
}
