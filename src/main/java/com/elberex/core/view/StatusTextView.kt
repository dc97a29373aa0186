package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.data.StatusMaterial

/**
 * A text bar coloured by a status: red for a failure, amber while in progress, green for a
 * success.
 */
class StatusTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setStatus(status: StatusMaterial) {
        val color = when (status) {
            StatusMaterial.FAILURE -> R.color.status_failure_core
            StatusMaterial.IN_PROGRESS -> R.color.status_in_progress_core
            StatusMaterial.SUCCESS -> R.color.status_success_core
            StatusMaterial.NONE -> R.color.status_none_core
        }
        setBackgroundColor(ContextCompat.getColor(context, color))
    }
}
