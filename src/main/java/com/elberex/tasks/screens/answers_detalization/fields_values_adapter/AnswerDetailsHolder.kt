package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.data.*
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

/**
 * A details row: the caption (the item's title) over its text (the item's description).
 */
open class AnswerDetailsHolder(view: View) : ComponentHolder(view) {

    private val caption: TextView = view.findViewById(R.id.title_caption)
    val description: TextView = view.findViewById(R.id.title)

    override fun refreshState(actualData: ComponentData) {
        caption.text = actualData[TitleComponent::class.java]?.title
        description.text = actualData[DescriptionComponent::class.java]?.description
    }
}
