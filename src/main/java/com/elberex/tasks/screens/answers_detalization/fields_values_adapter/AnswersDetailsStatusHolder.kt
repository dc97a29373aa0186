package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R
import com.elberex.tasks.screens.answers.showAnswerStatus

/**
 * The status row: its caption, the status indicator and the status's name.
 */
class AnswersDetailsStatusHolder(view: View) : ComponentHolder(view) {

    private val caption: TextView = view.findViewById(R.id.title_caption)
    private val indicator: View = view.findViewById(R.id.indicator)
    private val status: TextView = view.findViewById(R.id.title)

    override fun refreshState(actualData: ComponentData) {
        caption.text = actualData[TitleComponent::class.java]?.title
        showAnswerStatus(actualData[IndicatorComponent::class.java]?.status ?: 0, indicator, status)
    }
}
