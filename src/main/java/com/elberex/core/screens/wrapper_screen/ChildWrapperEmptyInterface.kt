package com.elberex.core.screens.wrapper_screen

/**
 * A child presenter of a [WrapperScreen] that can report it is empty. The wrapper sets
 * [listener] when it attaches its children; [onEmpty] hands the report on to it.
 */
interface ChildWrapperEmptyInterface {
    var listener: EmptyWrapperListener?

    fun onEmpty() {
        listener?.onEmpty()
    }
}
