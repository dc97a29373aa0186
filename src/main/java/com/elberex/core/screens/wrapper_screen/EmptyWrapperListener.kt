package com.elberex.core.screens.wrapper_screen

/**
 * Told by a child of a [WrapperScreen] that it has nothing to show, so the wrapper shows its
 * empty screen instead.
 */
interface EmptyWrapperListener {
    fun onEmpty()
}
