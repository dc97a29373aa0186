package com.elberex.authorization.screens.login_screen

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.elberex.authorization.R

/**
 * The enter button: sends the typed login, password and the save-password box.
 */
class EnterClickListener(
        private val listener: LoginActionsListener,
        private val itemView: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.onLoginClick(
                itemView.findViewById<TextView>(R.id.login).text.toString(),
                itemView.findViewById<TextView>(R.id.password).text.toString(),
                itemView.findViewById<AppCompatCheckBox>(R.id.save).isChecked)
    }
}

/**
 * The save-password box: sends its new state.
 */
class SaveClickListener(
        private val listener: LoginActionsListener,
        private val itemView: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.onSavePassClick(itemView.findViewById<AppCompatCheckBox>(R.id.save).isChecked)
    }
}

/**
 * The "forgot password" link.
 */
class RestoreClickListener(private val listener: LoginActionsListener) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.onRestoreClick()
    }
}

/**
 * The keyboard's done action on the password field presses the enter button, when it is enabled.
 */
class DoneActionListener(private val itemView: View) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false
        }
        val enter = itemView.findViewById<View>(R.id.enter)
        if (enter.isEnabled) {
            enter.performClick()
        }
        return true
    }
}
