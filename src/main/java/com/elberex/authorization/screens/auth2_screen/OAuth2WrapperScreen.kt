package com.elberex.authorization.screens.auth2_screen

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.services.AuthType
import com.elberex.core.screens.ResultListener
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * [uri] is the identity provider's page to open, [callbackLink] the start of the address the
 * provider sends the user back to; [requestCode] is the auth type's id and [title] its button
 * label.
 */
class OAuth2Arguments(
        val requestCode: Int,
        val uri: String,
        val callbackLink: String,
        val authType: AuthType?,
        val title: String?,
        val resultListener: ResultListener<@JvmSuppressWildcards Map<String, Any>>
) : ScreenArguments()

/**
 * Sign-in through an identity provider: its page opens in a WebView, and when the page sends the
 * user to the callback address, that address's query parameters go to the result listener and the
 * screen closes.
 */
class OAuth2WrapperScreen : Screen<AuthRouter, OAuth2Presenter, OAuth2AndroidView, Interactor, OAuth2Arguments>(
        OAuth2Presenter(), OAuth2AndroidView(), Interactor())

class OAuth2Presenter : Presenter<AuthRouter, OAuth2AndroidView, Interactor, OAuth2Arguments>() {

    override fun viewCreated() {
        super.viewCreated()
        view.load(arguments.uri)
    }

    /**
     * True when [url] is the callback: its parameters are handed on and the screen goes back.
     */
    fun onUrl(url: String): Boolean {
        if (!url.startsWith(arguments.callbackLink)) {
            return false
        }
        val uri = Uri.parse(url)
        val params = uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
        arguments.resultListener.onResult(params)
        router.back()
        return true
    }
}

class OAuth2AndroidView : AndroidView<OAuth2Presenter>() {

    private lateinit var webView: WebView

    override fun getLayoutId(): Int = R.layout.screen_oauth2_auth

    override fun getTitle(): String? = presenter.arguments.title

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindView(root: View) {
        webView = root.findViewById(R.id.web_layout)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                    presenter.onUrl(url)

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                    presenter.onUrl(request.url.toString())
        }
    }

    fun load(uri: String) {
        webView.loadUrl(uri)
    }

    override fun destroy() {
        super.destroy()
        if (::webView.isInitialized) {
            webView.destroy()
        }
    }
}
