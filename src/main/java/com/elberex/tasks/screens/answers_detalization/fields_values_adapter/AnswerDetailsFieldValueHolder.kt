package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.text.TextUtils
import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.tasks.R

/**
 * A field's row: its name over its value, cut to [MAX_LINES] lines with a control that shows it
 * whole ([DescriptionLayoutListener] decides once the value is laid out).
 */
class AnswerDetailsFieldValueHolder(view: View) : AnswerDetailsHolder(view) {

    val openFullPanel: View = view.findViewById(R.id.show_full)

    init {
        description.ellipsize = TextUtils.TruncateAt.END
    }

    override fun refreshState(actualData: ComponentData) {
        super.refreshState(actualData)
        description.maxLines = MAX_LINES
        openFullPanel.visibility = View.GONE
        description.viewTreeObserver.addOnGlobalLayoutListener(
            DescriptionLayoutListener(this, actualData[DescriptionComponent::class.java]?.description)
        )
    }

    companion object {
        const val MAX_LINES = 7
    }
}
