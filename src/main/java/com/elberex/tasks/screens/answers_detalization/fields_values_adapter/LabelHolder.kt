/*
 * Binds one header row by copying the item's title into its only text view.
 */
package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.data.*
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

/**
 * The header over the answer's fields.
 */
class LabelHolder(view: View) : ComponentHolder(view) {

    private val label: TextView = view.findViewById(R.id.text)

    override fun refreshState(actualData: ComponentData) {
        // A missing TitleComponent clears the label.
        label.text = actualData[TitleComponent::class.java]?.title
    }
}
