package com.galnorix.jiakaokudriverdaily.ui.screens

import android.webkit.JavascriptInterface

/** WebViewScreen's JavaScript bridge: a page closes the screen with window.moorJsCallBack.close(). */
class MoorJsCallback(private val onClose: () -> Unit) {
    @JavascriptInterface
    fun close() = onClose()
}
