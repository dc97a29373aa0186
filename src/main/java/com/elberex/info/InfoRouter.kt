package com.elberex.info

import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.screens.BaseRouter
import com.elberex.info.screens.pdf.PdfArguments
import com.elberex.info.screens.pdf.PdfScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The info module's router.
 */
class InfoRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * Opens the document; onViewed runs once it is shown.
     */
    fun startPdfScreen(title: String?, url: String, settings: PdfSettingsBean, onViewed: () -> Unit) =
        forward(PdfScreen::class.java, PdfArguments(title, url, settings, onViewed))
}
