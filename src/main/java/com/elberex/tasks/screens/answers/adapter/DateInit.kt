/*
 * Forms the middle link of the date chain by giving the date slot a DatePaddingInit that refers
 * back to this object.
 */
package com.elberex.tasks.screens.answers.adapter

import com.elberex.core.experemental.view.DateViewGroupDsl

internal class DateInit(val outer: DateFrameInit) : (DateViewGroupDsl) -> Unit {
    override fun invoke(dsl: DateViewGroupDsl) {
        dsl.date(DatePaddingInit(this))
    }
}
