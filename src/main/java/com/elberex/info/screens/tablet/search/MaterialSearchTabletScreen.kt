/*
 * A title-only screen for the tablet's material search. The generic Presenter and Interactor add
 * no behaviour, and the view fills its layout's title with the search title string.
 */
package com.elberex.info.screens.tablet.search

import android.view.View
import android.widget.TextView
import com.elberex.info.InfoRouter
import com.elberex.info.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The tablet's material search in its plainest form: its title.
 */
class MaterialSearchTabletScreen : Screen<InfoRouter, Presenter<InfoRouter, MaterialSearchTabletScreen.SearchView, Interactor, ScreenArguments>,
        MaterialSearchTabletScreen.SearchView, Interactor, ScreenArguments>(Presenter(), SearchView(), Interactor()) {

    class SearchView : AndroidView<Presenter<InfoRouter, SearchView, Interactor, ScreenArguments>>() {

        override fun getLayoutId() = R.layout.screen_plain_info

        override fun getTitle(): String = context.getString(R.string.info_search_title_text)

        override fun bindView(root: View) {
            // title comes from getTitle above, so the layout shows the localized search title
            // whenever the view is bound.
            root.findViewById<TextView>(R.id.title).text = title
        }
    }
}
