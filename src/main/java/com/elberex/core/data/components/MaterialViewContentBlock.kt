/*
 * Puts the high title in the material view's middle slot and the vertical arrow on its right.
 */
package com.elberex.core.data.components

import com.elberex.core.experemental.view.MaterialViewDsl

internal object MaterialViewContentBlock: (MaterialViewDsl) -> Unit {
    override fun invoke(view: MaterialViewDsl) {
        view.middle(TitleHighBlock)
        view.right(VerticalArrowBlock)
    }
}
