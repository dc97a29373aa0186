/*
 * Configures the middle slot with padding of 8 left, 8 top and 36 right through parent.dp, then
 * adds one-line text with its own 4 top and 13 bottom padding.
 */
package com.elberex.tasks.screens.answers.adapter

import com.elberex.core.dp
import com.elberex.core.experemental.view.FrameGroupByIdDsl
import com.elberex.core.experemental.view.text

internal class AnswerMiddleInit(val outer: AnswerViewInit) : (FrameGroupByIdDsl) -> Unit {
    override fun invoke(dsl: FrameGroupByIdDsl) {
        dsl.paddingLeft(parent.dp(8f))
        dsl.paddingTop(parent.dp(8f))
        dsl.paddingRight(parent.dp(36f))

        dsl.text(maxLines = 1) {
            paddingTop(parent.dp(4f))
            paddingBottom(parent.dp(13f))
        }
    }

    private val parent
        get() = outer.outer.parent
}
