/*
 * WebChromeClient whose title callback only calls the base class and adds no behaviour.
 */
package com.branevan.qsbz.shelf.web

import android.webkit.WebChromeClient
import android.webkit.WebView

class WebTitleChromeClient : WebChromeClient() {
    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
    }
}
