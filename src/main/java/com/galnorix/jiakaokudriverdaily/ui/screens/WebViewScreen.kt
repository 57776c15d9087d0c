/*
 * Shows a web page inside a Compose screen, using a URL that arrives percent-encoded and is
 * decoded once for each url value. The AndroidView factory builds and configures the WebView and
 * saves it in a state holder. The back handler reads that holder to step back through page history
 * before it pops the navigation stack. The update block loads the decoded URL only when the view
 * is not already showing it. After each page finishes, delayed scripts inject a style override and
 * log DOM measurements, and a JavaScript bridge lets the page close the screen.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import java.net.URLDecoder

@Composable
fun WebViewScreen(navController: NavController, url: String?, extra: String?) {
    val decodedUrl = remember(url) { url?.let { URLDecoder.decode(it, "UTF-8") } ?: "" }
    // Stays null until the factory runs, so a back press before then pops the navigation stack
    // directly.
    val webViewState = remember { mutableStateOf<WebView?>(null) }
    // Methods on objects added with addJavascriptInterface run on a WebView background thread, not
    // the main thread. The bridge callback posts through this main-looper handler so that
    // navController is only touched on the UI thread.
    val handler = remember { android.os.Handler(android.os.Looper.getMainLooper()) }

    // Goes back one entry in the web history when there is one. Otherwise, or when no WebView
    // exists yet, it leaves the screen.
    BackHandler(enabled = true) {
        webViewState.value?.let {
            if (it.canGoBack()) it.goBack() else navController.popBackStack()
        } ?: navController.popBackStack()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(cardBackground)
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    settings.cacheMode = WebSettings.LOAD_DEFAULT
                    setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null)
                    // Paints the page area an opaque white, covering the Box's cardBackground
                    // behind it.
                    setBackgroundColor(android.graphics.Color.WHITE)
                    webViewClient = object : WebViewClient() {
                        override fun onPageStarted(view: WebView, url: String, favicon: android.graphics.Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            android.util.Log.e("WebViewScreen", "pageStarted: $url")
                        }

                        override fun onPageFinished(view: WebView, url: String) {
                            super.onPageFinished(view, url)
                            android.util.Log.e("WebViewScreen", "pageFinished: $url")
                            // The two timers run independently from the same onPageFinished call.
                            // The 2000 ms style injection fires before this 3000 ms snapshot, so
                            // the logged sizes and computed body style reflect the injected CSS.
                            // The script returns 'no-body' when document.body is missing.
                            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                view.evaluateJavascript(
                                    "(function(){var b=document.body;if(!b)return 'no-body';var s=getComputedStyle(b);var app=document.querySelector('#app')||document.querySelector('.app')||document.querySelector('#root');var len=b.innerHTML.length;var txt=b.innerText?b.innerText.length:0;return 'bodyLen='+len+' textLen='+txt+' root='+(app?app.innerHTML.length:-1)+' bg='+s.backgroundColor+' disp='+s.display+' bodyH='+b.scrollHeight+' winH='+window.innerHeight+' ua='+navigator.userAgent.substring(0,40);})()"
                                ) { result ->
                                    android.util.Log.e("WebViewScreen", "DOM: $result")
                                }
                            }, 3000)
                            // Every finished page appends another style element that forces html
                            // and body to auto height, at least 100% minimum height and visible
                            // overflow, then logs client and scroll heights.
                            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                view.evaluateJavascript(
                                    "(function(){var s=document.createElement('style');s.innerHTML='html,body{height:auto!important;min-height:100%!important;overflow:visible!important}#app{min-height:100%!important}';document.head.appendChild(s);var h=document.documentElement;return 'htmlH='+h.clientHeight+' bodyH='+document.body.clientHeight+' htmlSh='+h.scrollHeight+' bodySh='+document.body.scrollHeight;})()"
                                ) { result ->
                                    android.util.Log.e("WebViewScreen", "CSSFIX: $result")
                                }
                            }, 2000)
                        }

                        override fun onReceivedError(
                            view: WebView,
                            request: WebResourceRequest,
                            error: WebResourceError,
                        ) {
                            super.onReceivedError(view, request, error)
                            android.util.Log.e("WebViewScreen", "receivedError: code=${error.errorCode} desc=${error.description}")
                        }
                    }
                    webChromeClient = object : WebChromeClient() {
                        override fun onConsoleMessage(consoleMessage: android.webkit.ConsoleMessage?): Boolean {
                            android.util.Log.e("WebViewScreen", "console[${consoleMessage?.messageLevel()}]: ${consoleMessage?.message()}")
                            // Returning true marks the message as handled, so WebView does not log
                            // it again itself.
                            return true
                        }
                    }
                    // Page scripts reach this object through window.moorJsCallBack. Its callback
                    // closes the screen by popping the back stack on the main thread.
                    addJavascriptInterface(
                        MoorJsCallback {
                            handler.post { navController.popBackStack() }
                        },
                        "moorJsCallBack",
                    )
                    // Published here as well as in update, so the back handler can use the view as
                    // soon as it exists.
                    webViewState.value = this
                }
            },
            modifier = Modifier.fillMaxSize(),
            // Destroys the WebView when the screen leaves composition, releasing its renderer and
            // bridge.
            onRelease = { it.destroy() },
            update = { webView ->
                webViewState.value = webView
                if (decodedUrl.isNotEmpty() && webView.url != decodedUrl) {
                    // Reached only when decodedUrl is non-empty and differs from the view's
                    // current URL, so repeated update passes do not reload a page that is already
                    // shown.
                    android.util.Log.e("WebViewScreen", "loadUrl: $decodedUrl")
                    webView.loadUrl(decodedUrl)
                }
            },
        )
    }
}
