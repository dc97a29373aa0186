/*
 * Gives the date slot 16 left and 32 top padding through parent.dp, then adds the date view, with
 * parent reached through DateInit and DateFrameInit.
 */
package com.elberex.tasks.screens.answers.adapter

import com.elberex.core.dp
import com.elberex.core.experemental.view.FrameGroupByIdDsl
import com.elberex.core.experemental.view.date

internal class DatePaddingInit(val outer: DateInit) : (FrameGroupByIdDsl) -> Unit {
    override fun invoke(dsl: FrameGroupByIdDsl) {
        dsl.paddingLeft(parent.dp(16f))
        dsl.paddingTop(parent.dp(32f))

        dsl.date()
    }

    private val parent get() = outer.outer.parent
}
