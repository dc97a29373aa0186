/*
 * Binds one task field to a Material text input and reports the user's actions to the listener as
 * clicks tagged with the presenter's action names. Focus sends ActionEnter, the keyboard's done
 * sends ActionDone, a tap on a date field sends ActionClick and the camera icon sends ActionScan.
 * Typed text is written back into the bound item's UserInputComponent, so the item, not the view,
 * holds the value across rebinds.
 */
package com.elberex.tasks.screens.details

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.elberex.core.data.*
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.tasks.R
import com.elberex.tasks.data.api.response.TaskFieldDto
import com.google.android.material.textfield.TextInputLayout

/** A typed field of a task (text, email, phone, number, or a date picked on click). */
internal class TaskFieldTextInputHolder(view: View, private val listener: OnComponentClickListener) : ComponentHolder(view) {

    private val layout = itemView.findViewById<TextInputLayout>(R.id.input)
    /**
     * The layout must contain an EditText, or this throws while the holder is built.
     */
    private val edit = layout.editText!!

    init {
        edit.imeOptions = EditorInfo.IME_ACTION_DONE
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A field whose input was taken out (a rejected answer) gets it back.
                actualData += (actualData[UserInputComponent::class.java] ?: UserInputComponent("")).apply { input = s.toString() }
            }
        })
        // Only gaining focus is reported; losing it is ignored.
        edit.setOnFocusChangeListener { _, focused -> if (focused) listener.onComponentClick(actualData, TasksDetailsPresenter.ActionEnter) }
        edit.setOnEditorActionListener { _, _, _ ->
            listener.onComponentClick(actualData, TasksDetailsPresenter.ActionDone)
            // Returning false leaves the action unconsumed, so the framework's default handling
            // still runs.
            false
        }
        edit.setOnClickListener { if (isDate()) listener.onComponentClick(actualData, TasksDetailsPresenter.ActionClick) }
    }

    /**
     * A field counts as a date when it has a ClickableComponent, whatever its type string is.
     */
    private fun isDate() = actualData[ClickableComponent::class.java] != null

    override fun refreshState(actualData: ComponentData) {
        layout.hint = actualData[TitleComponent::class.java]?.title
        layout.helperText = actualData[DescriptionComponent::class.java]?.description?.takeIf { it.isNotEmpty() }
        layout.error = if (IsErrorComponent in actualData) itemView.context.getString(R.string.tasks_field_error) else null
        // Before the input type, which sets the text again.
        edit.setText(actualData[UserInputComponent::class.java]?.input)
        // A date field can't take focus, so a tap arrives as a click instead of opening the
        // keyboard.
        edit.isFocusable = !isDate()
        edit.isFocusableInTouchMode = !isDate()
        edit.inputType = when (actualData[TypeStringComponent::class.java]?.type) {
            TaskFieldDto.TypeEmail -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            TaskFieldDto.TypePhone -> InputType.TYPE_CLASS_PHONE
            TaskFieldDto.TypeNumber -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            // TYPE_NULL brings up no keyboard for a date.
            TaskFieldDto.TypeDate -> InputType.TYPE_NULL
            else -> InputType.TYPE_CLASS_TEXT
        }
        if (IsScanEnabledComponent in actualData) {
            layout.endIconMode = TextInputLayout.END_ICON_CUSTOM
            layout.setEndIconDrawable(android.R.drawable.ic_menu_camera)
            layout.setEndIconOnClickListener { listener.onComponentClick(actualData, TasksDetailsPresenter.ActionScan) }
        } else {
            // Reset explicitly, because a recycled holder could still show an earlier field's scan
            // icon.
            layout.endIconMode = TextInputLayout.END_ICON_NONE
        }
        // For a focusable field, requesting focus also fires the focus listener above, which sends
        // ActionEnter.
        if (IsSelectedComponent in actualData) edit.requestFocus()
    }
}
