package com.elberex.core.screens.wrapper_screen

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor

/**
 * A screen that hosts other screens in one container: it shows [mainScreen], and [emptyScreen]
 * when a child reports (through [ChildWrapperEmptyInterface]) that it has nothing to show.
 * Every child gets the wrapper's router and arguments. [layoutId] -1 means the plain
 * screen_container layout; [isCustomToolbar] says that layout's toolbar is used.
 */
open class WrapperScreen(
        val mainScreen: Screen<*, *, *, *, *>,
        val emptyScreen: Screen<*, *, *, *, *>,
        val layoutId: Int = -1,
        val isCustomToolbar: Boolean = false
) : Screen<BaseRouter, WrapperPresenter, AndroidView<WrapperPresenter>, Interactor, ScreenArguments>(
        WrapperPresenter(), WrapperAndroidView(), Interactor()) {

    open val childScreens: List<Screen<*, *, *, *, *>>
        get() = listOf(mainScreen, emptyScreen)

    override fun attach(router: Any?, arguments: ScreenArguments?) {
        super.attach(router, arguments)
        childScreens.forEach {
            it.attach(router, arguments)
            (it.presenter as? ChildWrapperEmptyInterface)?.listener = view as EmptyWrapperListener
        }
    }

    override fun destroy() {
        super.destroy()
        childScreens.forEach { it.destroy() }
    }
}
