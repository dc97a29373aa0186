package com.elberex.app

import android.os.Bundle
import com.elberex.core.R

/**
 * The launcher: the authorization flow, starting with the splash.
 */
class AuthActivity : ScreensActivity() {

    override val mainRouter by lazy { AppAuthRouter(router, resources.getBoolean(R.bool.is_tablet)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attach(mainRouter)
        mainRouter.startMainScreen()
    }
}
