/*
 * Sets the left slot's left and top padding to parent.dp(16f) each, then adds the indicator view.
 */
package com.elberex.tasks.screens.answers.adapter

import com.elberex.core.dp
import com.elberex.core.experemental.view.FrameGroupByIdDsl
import com.elberex.core.experemental.view.indicator

internal class AnswerLeftInit(val outer: AnswerViewInit) : (FrameGroupByIdDsl) -> Unit {
    override fun invoke(dsl: FrameGroupByIdDsl) {
        dsl.paddingLeft(parent.dp(16f))
        dsl.paddingTop(parent.dp(16f))

        dsl.indicator()
    }

    /**
     * Follows AnswerViewInit back to AnswerFrameInit to get the ViewGroup that dp is called on.
     */
    private val parent get() = outer.outer.parent
}
