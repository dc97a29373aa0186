/*
 * Fills the answer view's four slots in the order left, status-and-comment, middle, right, passing
 * this object to the three initializers that need parent.
 */
package com.elberex.tasks.screens.answers.adapter

import com.elberex.core.experemental.view.AnswerViewDsl

internal class AnswerViewInit(val outer: AnswerFrameInit) : (AnswerViewDsl) -> Unit {
    override fun invoke(dsl: AnswerViewDsl) {
        dsl.left(AnswerLeftInit(this))
        dsl.middleStatusAndComment(AnswerMiddleStatusInit)
        dsl.middle(AnswerMiddleInit(this))
        dsl.right(AnswerRightInit(this))
    }
}
