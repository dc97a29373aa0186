package com.elberex.discover

import android.content.Intent
import android.net.Uri
import com.elberex.core.screens.BaseRouter
import com.elberex.discover.screens.search.DiscoverSearchScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

/** The discover module's router. */
class DiscoverRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {
    fun startSearchScreen() = forward(DiscoverSearchScreen::class.java)

    /** Opens an item's video or page in the app that shows it. */
    fun openContent(url: String?) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
