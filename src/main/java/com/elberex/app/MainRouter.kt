package com.elberex.app

import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The main module's own router: its root menu.
 */
class MainRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router)
