package com.elberex.info.screens.pdf

import android.view.View
import android.widget.TextView
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.info.InfoRouter
import com.elberex.info.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class PdfArguments(val title: String?, val url: String, val settings: PdfSettingsBean, val onViewed: () -> Unit) :
    ScreenArguments()

/**
 * The PDF screen in its plainest form: the document's title and address. Showing it counts as
 * viewing the document.
 */
class PdfScreen : Screen<InfoRouter, PdfScreen.PdfPresenter, PdfScreen.PdfView, Interactor, PdfArguments>(
    PdfPresenter(), PdfView(), Interactor()
) {

    class PdfPresenter : Presenter<InfoRouter, PdfView, Interactor, PdfArguments>() {
        override fun viewCreated() = arguments.onViewed()
    }

    class PdfView : AndroidView<PdfPresenter>() {

        override fun getLayoutId() = R.layout.screen_plain_info

        override fun getTitle(): String? = presenter.arguments.title

        override fun bindView(root: View) {
            root.findViewById<TextView>(R.id.title).text = title
            root.findViewById<TextView>(R.id.text).text = presenter.arguments.url
        }
    }
}
