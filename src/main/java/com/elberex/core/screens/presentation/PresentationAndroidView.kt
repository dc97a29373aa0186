/*
 * Hosts a presentation in a WebView and reports page events to the presenter P, which drives this
 * view back through its public methods. bindView configures the WebView once. openUrl then records
 * the base folder of the loaded page, which the WebViewClient uses to keep in-folder links inside
 * the WebView and pass all others to LinkHandler. Finished loads, host-lookup failures and refresh
 * taps go to the presenter, while the presenter toggles a connection status bar and the refresh
 * menu item.
 */
package com.elberex.core.screens.presentation

import android.os.Build
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusMaterial
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.string
import com.elberex.core.view.StatusTextView
import com.elberex.screens.android.screen.base.AndroidView

open class PresentationAndroidView<Self : PresentationAndroidView<Self, P>, P : PresentationPresenter<P, Self, *, *>> :
    AndroidView<P>(), ContentScreen {

    /**
     * Captured in prepareMenu and null until the menu is built, so before then the network bar
     * methods skip it quietly.
     */
    private var refreshMenuItem: MenuItem? = null
    private val linkHandler = BaseApp.getApplication().assembly.getInstance(LinkHandler::class.java)
    private val analyticTracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
    /**
     * Base folder of the current presentation, set by openUrl. While it is empty, every URL starts
     * with it, so all navigation stays in the WebView.
     */
    private var startUrl: String = ""

    override fun bindView(view: View) {
        val webView = view.findViewById<WebView>(R.id.web_layout)
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        // Cookies are accepted, including third-party ones on Lollipop and later, so pages inside
        // the presentation can keep their session state.
        CookieManager.getInstance().run {
            setAcceptCookie(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setAcceptThirdPartyCookies(webView, true)
            }
        }
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                getPresenter().onPageLoaded()
            }

            // Pages inside the presentation stay in the WebView, other links go to the link handler
            private fun handleUrl(url: String): Boolean {
                // Returning false lets the WebView load the URL itself; otherwise the LinkHandler
                // result decides whether the WebView drops the navigation.
                return if (url.startsWith(startUrl)) {
                    false
                } else {
                    linkHandler.handle(url)
                }
            }

            private fun handleError(code: Int?) {
                // Only failed host lookups reach the presenter; other error codes get the
                // WebView's default handling.
                if (code == WebViewClient.ERROR_HOST_LOOKUP) {
                    getPresenter().onPageError()
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean =
                handleUrl(request.url.toString())

            // Older WebView versions call this overload, so both overloads route through
            // handleUrl. A null url becomes the string "null" here.
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                handleUrl(url.toString())

            // This is the older error callback. The newer overload below carries the code inside a
            // WebResourceError that may be null.
            @Suppress("OverridingDeprecatedMember")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                handleError(errorCode)
            }


            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                handleError(error?.errorCode)
            }
        }
        webView.setDownloadListener(PresentationInnerContentLauncher(getContext()))
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                // Every console message from the page is formatted as text, logged, and sent to
                // the analytics tracker as an error. With a null message, each field prints as
                // null.
                val message = String.format(
                    "%s @ %d: %s", cm?.message(), cm?.lineNumber(), cm?.sourceId()
                )
                Log.i("WebView", message)
                analyticTracker.sendError(message)
                return super.onConsoleMessage(cm)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_presentation

    override fun getMenuResourceId(): Int = R.menu.menu_sync

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        refreshMenuItem = menu?.findItem(R.id.sync)
        // On Marshmallow and later the refresh item starts hidden, and only the network bar
        // methods show it. Clicks call onRefreshClick there and onRefreshClickSupport on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshMenuItem?.isVisible = false
        }
        refreshMenuItem?.setOnMenuItemClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getPresenter().onRefreshClick()
            } else {
                getPresenter().onRefreshClickSupport()
            }
            true
        }
    }

    fun openUrl(url: String) {
        // Keeps the folder part plus a trailing slash, e.g. /x/y/index.html gives /x/y/, so
        // sibling pages count as inside the presentation.
        startUrl = url.substringBeforeLast("/") + "/"
        root.findViewById<WebView>(R.id.web_layout).loadUrl(url)
        root.findViewById<WebView>(R.id.web_layout).visibility = View.VISIBLE
    }

    override fun destroy() {
        super.destroy()
        root.findViewById<WebView>(R.id.web_layout).destroy()
    }

    fun showUnzipErrorToast() {
        Notifier.notify(root, R.string.info_error_unzip_fail, Notifier.Length.LONG)
    }

    fun setNetworkUnstableBar() {
        root.findViewById<StatusTextView>(R.id.connection_message).visibility = View.VISIBLE
        root.findViewById<StatusTextView>(R.id.connection_message).setStatus(StatusMaterial.FAILURE)
        root.findViewById<StatusTextView>(R.id.connection_message).text =
            string(getContext(), R.string.common_no_network)
        // Cancels any pending auto-hide from setNetworkOnlineBar so it cannot hide this failure
        // bar. The refresh item is shown so the user can retry.
        root.removeCallbacks(hideNetworkBarRunnable)
        refreshMenuItem?.isVisible = true
    }

    fun setNetworkConnectingBar() {
        root.findViewById<StatusTextView>(R.id.connection_message).visibility = View.VISIBLE
        root.findViewById<StatusTextView>(R.id.connection_message)
            .setStatus(StatusMaterial.IN_PROGRESS)
        root.findViewById<StatusTextView>(R.id.connection_message).text =
            string(getContext(), R.string.common_connecting_text)
        root.removeCallbacks(hideNetworkBarRunnable)
        refreshMenuItem?.isVisible = false
    }

    fun setNetworkOnlineBar() {
        root.findViewById<StatusTextView>(R.id.connection_message).visibility = View.VISIBLE
        root.findViewById<StatusTextView>(R.id.connection_message).setStatus(StatusMaterial.SUCCESS)
        root.findViewById<StatusTextView>(R.id.connection_message).text =
            string(getContext(), R.string.common_connected_to_the_internet_text)
        root.removeCallbacks(hideNetworkBarRunnable)
        // The success bar hides itself 5000 ms later unless another bar method cancels the
        // callback first.
        root.postDelayed(hideNetworkBarRunnable, 5000L)
        refreshMenuItem?.isVisible = false
    }

    /**
     * A single shared instance, so every bar method can cancel the same pending hide through
     * removeCallbacks.
     */
    private val hideNetworkBarRunnable: Runnable = object : Runnable {
        override fun run() {
            hideNetworkBar()
        }
    }

    fun hideNetworkBar() {
        root.removeCallbacks(hideNetworkBarRunnable)
        root.findViewById<StatusTextView>(R.id.connection_message).visibility = View.GONE
        refreshMenuItem?.isVisible = false
    }

    fun showRefreshItemSupport(){
        refreshMenuItem?.isVisible = true
    }

    fun refresh() {
        root.findViewById<WebView>(R.id.web_layout).reload()
    }

    fun showNetworkErrorToast() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }
}
