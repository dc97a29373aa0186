package com.elberex.discover.screens.search

import android.view.View
import android.widget.TextView
import com.elberex.discover.*
import com.elberex.screens.*
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/** The discover search in its plainest form: its title in a plain layout. */
class DiscoverSearchScreen : Screen<DiscoverRouter, DiscoverSearchScreen.P, DiscoverSearchScreen.V, Interactor, ScreenArguments>(P(), V(), Interactor()) {

    class P : Presenter<DiscoverRouter, V, Interactor, ScreenArguments>()

    class V : AndroidView<P>() {
        override fun getLayoutId() = R.layout.screen_plain_info
        override fun getTitle(): String = context.getString(R.string.discover_search_title)
        override fun bindView(root: View) = root.findViewById<TextView>(R.id.title).setText(R.string.discover_search_title)
    }
}
