package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

/**
 * Told when a row of a component list is clicked; argument names the action (or is null).
 */
interface OnComponentClickListener {
    fun onComponentClick(item: ComponentData, argument: String?)
}
