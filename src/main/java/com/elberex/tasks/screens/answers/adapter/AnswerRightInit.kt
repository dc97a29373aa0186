/*
 * Sets the right slot's padding to 36 top and 16 right through parent.dp, then adds the time view,
 * with parent reached through AnswerViewInit and AnswerFrameInit.
 */
package com.elberex.tasks.screens.answers.adapter

import com.elberex.core.dp
import com.elberex.core.experemental.view.FrameGroupByIdDsl
import com.elberex.core.experemental.view.time

internal class AnswerRightInit(val outer: AnswerViewInit) : (FrameGroupByIdDsl) -> Unit {
    override fun invoke(dsl: FrameGroupByIdDsl) {
        dsl.paddingTop(parent.dp(36f))
        dsl.paddingRight(parent.dp(16f))

        dsl.time()
    }

    private val parent get() = outer.outer.parent
}
