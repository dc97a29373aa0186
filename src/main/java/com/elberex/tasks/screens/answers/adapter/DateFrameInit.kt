/*
 * Starts the date row layout by passing the frame DSL a DateInit that keeps this object, so
 * DatePaddingInit can reach parent.
 */
package com.elberex.tasks.screens.answers.adapter

import android.view.ViewGroup
import com.elberex.core.experemental.view.FrameGroupDsl
import com.elberex.core.experemental.view.dateView

internal class DateFrameInit(val parent: ViewGroup) : (FrameGroupDsl) -> Unit {
    override fun invoke(dsl: FrameGroupDsl) {
        dsl.dateView(DateInit(this))
    }
}
