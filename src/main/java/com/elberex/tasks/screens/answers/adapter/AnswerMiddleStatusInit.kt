/*
 * Fills the middle status-and-comment slot with titleTextHigh and then comment; it uses no parent,
 * so it is a stateless object shared wherever it is passed.
 */
package com.elberex.tasks.screens.answers.adapter

import com.elberex.core.experemental.view.FrameGroupByIdDsl
import com.elberex.core.experemental.view.comment
import com.elberex.core.experemental.view.titleTextHigh

internal object AnswerMiddleStatusInit : (FrameGroupByIdDsl) -> Unit {
    override fun invoke(dsl: FrameGroupByIdDsl) {
        dsl.titleTextHigh()
        dsl.comment()
    }
}
