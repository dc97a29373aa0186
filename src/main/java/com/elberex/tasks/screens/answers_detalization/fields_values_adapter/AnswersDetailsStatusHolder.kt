/*
 * The base class fills the caption and text, then the status name replaces that text and colours
 * the indicator.
 */
package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View
import com.elberex.core.data.*
import com.elberex.tasks.R
import com.elberex.tasks.screens.answers.adapter.showAnswerStatus

/**
 * The status row: its caption over the status's indicator and name.
 */
class AnswersDetailsStatusHolder(view: View) : AnswerDetailsHolder(view) {

    override fun refreshState(actualData: ComponentData) {
        super.refreshState(actualData)
        // A row without an IndicatorComponent shows status 0, on review.
        showAnswerStatus(actualData[IndicatorComponent::class.java]?.status ?: 0, itemView.findViewById(R.id.indicator), description)
    }
}
