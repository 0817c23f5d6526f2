package com.belrito.base.activity

import android.webkit.WebViewClient

/** Kind 0: keeps the stories widget's own navigation inside the WebView. */
class TolstoyWebViewClient(private val kind: Int) : WebViewClient()
