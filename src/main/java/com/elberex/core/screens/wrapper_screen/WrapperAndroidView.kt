/*
 * Builds the Android view for a wrapper screen. bindView constructs each child screen's view in
 * the main container once, links a custom toolbar's navigation button to the presenter's back, and
 * then shows the main screen's view. onEmpty swaps in the empty screen's view, and titles go both
 * to the custom toolbar and to the base title.
 */
package com.elberex.core.screens.wrapper_screen

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.elberex.core.R
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView

internal class WrapperAndroidView : AndroidView<WrapperPresenter>(), EmptyWrapperListener {

    /**
     * Looked up on first use, so root must exist by then.
     */
    private val mainContainer: FrameLayout by lazy { root.findViewById<FrameLayout>(R.id.main_container) }

    override fun bindView(view: View) {
        val screen = screen as WrapperScreen
        screen.childScreens.forEach {
            createView(it)
        }
        if (screen.isCustomToolbar) {
            view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                presenter.back()
            }
        }
        screen.mainScreen.view.addToContainer(mainContainer)
    }

    private fun createView(screen: Screen<*, *, *, *, *>) {
        val screenView = screen.view
        // Views that are already built are skipped, so neither initAndroidView nor viewCreated
        // runs twice for one child.
        if (!screenView.isConstructed) {
            screenView.initAndroidView(mainContainer, progress, activity)
            screen.presenter.viewCreated()
        }
    }

    override fun getLayoutId(): Int {
        // A layoutId of -1 means none was given, so screen_container is used instead.
        return if ((screen as WrapperScreen).layoutId == -1) {
            R.layout.screen_container
        } else {
            (screen as WrapperScreen).layoutId
        }
    }

    override fun onEmpty() {
        // The container is cleared first, so the empty view replaces the main view rather than
        // stacking on it.
        mainContainer.removeAllViews()
        val emptyView = (screen as WrapperScreen).emptyScreen
        emptyView.view.addToContainer(mainContainer)
    }

    // The main screen's title, never null, since setTitleView takes a non-null text.
    override fun getTitle(): String = (screen as WrapperScreen).mainScreen.view.title ?: ""

    override fun setTitleView(title: String) {
        if ((screen as WrapperScreen).isCustomToolbar) {
            val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
            toolbar.title = title
        }
        setTitle(title)
    }
}
