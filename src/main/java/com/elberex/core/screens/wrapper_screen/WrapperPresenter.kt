package com.elberex.core.screens.wrapper_screen

import android.view.View
import com.elberex.core.R
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The presenter of a [WrapperScreen]: shows the layout's toolbar when the screen has a custom one
 * and hands showing and hiding on to the child screens it hosts.
 */
open class WrapperPresenter :
        Presenter<BaseRouter, AndroidView<WrapperPresenter>, Interactor, ScreenArguments>() {

    private val wrapper: WrapperScreen
        get() = screen as WrapperScreen

    override fun viewCreated() {
        super.viewCreated()
        if (wrapper.isCustomToolbar) {
            view.root.findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
        }
    }

    override fun showed() {
        super.showed()
        wrapper.mainScreen.view.showed()
        wrapper.childScreens.forEach { it.presenter.showed() }
    }

    override fun hided() {
        super.hided()
        wrapper.childScreens.forEach {
            if (it.view.isConstructed) it.view.hided()
            it.presenter.hided()
        }
    }
}
