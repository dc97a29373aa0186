package com.elberex.app

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.elberex.core.R
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.OnActivityResultListener

/**
 * An activity that shows the top screen of one back stack, shared by its routers, and hands the
 * top screen its menu, back presses and activity results.
 */
abstract class ScreensActivity : AppCompatActivity() {

    val router = Router<Screen<*, *, *, *, *>>()

    /**
     * The router that back presses go through.
     */
    abstract val mainRouter: BaseRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screens)
        setSupportActionBar(findViewById<Toolbar>(R.id.activity_toolbar))
    }

    /**
     * Shows the routers' screens in this activity.
     */
    protected fun attach(vararg routers: BaseRouter) {
        val container = findViewById<ViewGroup>(R.id.activity_container)
        val progress = findViewById<View>(R.id.activity_progress)
        routers.forEach { it.attach(this, container, progress) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val view = router.currentItem?.view ?: return false
        if (view.menuResourceId != 0) {
            menuInflater.inflate(view.menuResourceId, menu)
        }
        view.prepareMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return router.currentItem?.view?.onMenuItemSelected(item) == true || super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (router.currentItem?.canGoBack() != false) {
            mainRouter.back()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (router.currentItem as? OnActivityResultListener)?.onActivityResult(requestCode, resultCode, data)
    }
}
