package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.text.TextUtils
import android.view.View
import com.elberex.core.data.*
import com.elberex.tasks.R

/**
 * A field's row: its name over its value, cut to seven lines with a control that shows it whole
 * (see [DescriptionLayoutListener]).
 */
class AnswerDetailsFieldValueHolder(view: View) : AnswerDetailsHolder(view) {

    val openFullPanel: View = view.findViewById(R.id.show_full)

    init {
        description.ellipsize = TextUtils.TruncateAt.END
    }

    override fun refreshState(actualData: ComponentData) {
        super.refreshState(actualData)
        description.maxLines = 7
        openFullPanel.visibility = View.GONE
        description.viewTreeObserver.addOnGlobalLayoutListener(
            DescriptionLayoutListener(this, actualData[DescriptionComponent::class.java]?.description)
        )
    }
}
