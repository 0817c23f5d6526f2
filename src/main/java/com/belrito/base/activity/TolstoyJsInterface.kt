package com.belrito.base.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import com.belrito.base.util.AppUtils
import com.belrito.base.view.TouchyWebView

/** What the stories page's scripts call, as "Android": resizing the widget and opening links. */
class TolstoyJsInterface(private val context: Context, private val activity: Activity, private val webView: TouchyWebView) {
    @JavascriptInterface
    fun resize(heightDp: Int) = activity.runOnUiThread {
        webView.layoutParams.height = AppUtils.dpToPx(heightDp, context)
        webView.requestLayout()
    }

    @JavascriptInterface
    fun openUrl(url: String) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
