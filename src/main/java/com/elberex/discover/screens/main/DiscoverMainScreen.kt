package com.elberex.discover.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.*

/** The discover module's main list. */
class DiscoverMainScreen : Screen<DiscoverRouter, DiscoverMainPresenter, DiscoverCommonAndroidView<DiscoverMainPresenter>, DiscoverMainInteractor, ScreenArguments>(
    DiscoverMainPresenter(),
    BaseApp.getApplication().assembly.getInstance(DiscoverMainAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverMainInteractor::class.java)
)
