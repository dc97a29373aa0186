/*
 * Starts the answer row layout by passing the frame DSL an AnswerViewInit that keeps this object,
 * so nested initializers can reach parent.
 */
package com.elberex.tasks.screens.answers.adapter

import android.view.ViewGroup
import com.elberex.core.experemental.view.FrameGroupDsl
import com.elberex.core.experemental.view.answerView

internal class AnswerFrameInit(val parent: ViewGroup) : (FrameGroupDsl) -> Unit {
    override fun invoke(dsl: FrameGroupDsl) {
        dsl.answerView(AnswerViewInit(this))
    }
}
