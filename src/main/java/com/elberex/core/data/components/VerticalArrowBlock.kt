/*
 * Adds the vertical arrow element, with no further settings, to the frame group it is applied to.
 */
package com.elberex.core.data.components

import com.elberex.core.experemental.view.FrameGroupByIdDsl
import com.elberex.core.experemental.view.verticalArrow

internal object VerticalArrowBlock: (FrameGroupByIdDsl) -> Unit {
    override fun invoke(view: FrameGroupByIdDsl) {
        view.verticalArrow()
    }
}
