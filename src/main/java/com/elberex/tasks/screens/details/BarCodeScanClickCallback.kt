package com.elberex.tasks.screens.details

import android.widget.EditText
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.UserInputComponent
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Scans a code into the field once the camera is allowed. The scanner is outside code that can't
 * be had: this stand-in asks for the code in a dialog.
 */
class BarCodeScanClickCallback(
    private val presenter: TasksDetailsPresenter,
    private val item: ComponentData
) : (Boolean) -> Unit {

    override fun invoke(isSuccess: Boolean) {
        if (!isSuccess) return
        val edit = EditText(presenter.view.context).apply { id = R.id.text }
        MaterialAlertDialogBuilder(presenter.view.context)
            .setTitle(R.string.tasks_scan_title)
            .setView(edit)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                item[UserInputComponent::class.java]?.input = edit.text.toString()
                item[AdapterPositionComponent::class.java]?.let { presenter.view.refreshItem(it.position) }
                presenter.onInputField(item)
            }
            .show()
    }
}
