package com.elberex.app

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.elberex.core.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The main module's root: a button for each entry of MainActivity's menu.
 */
class MainMenuScreen : Screen<MainRouter, MainMenuScreen.MenuPresenter, MainMenuScreen.MenuView, Interactor, ScreenArguments>(
    MenuPresenter(), MenuView(), Interactor()
) {

    class MenuPresenter : Presenter<MainRouter, MenuView, Interactor, ScreenArguments>()

    class MenuView : AndroidView<MenuPresenter>() {

        override fun getLayoutId() = R.layout.screen_main_menu

        override fun getTitle(): String = context.getString(R.string.app_name)

        override fun bindView(root: View) {
            val menu = root.findViewById<LinearLayout>(R.id.main_menu)
            (activity as MainActivity).menuEntries.forEach { (title, open) ->
                menu.addView(Button(context).apply {
                    text = title
                    setOnClickListener { open() }
                })
            }
        }
    }
}
