/*
 * Fills a frame group with a material view whose content is built by MaterialViewContentBlock.
 */
package com.elberex.core.data.components

import com.elberex.core.experemental.view.FrameGroupDsl
import com.elberex.core.experemental.view.materialView

internal object MaterialViewBlock: (FrameGroupDsl) -> Unit {
    override fun invoke(view: FrameGroupDsl) {
        view.materialView(MaterialViewContentBlock)
    }
}
