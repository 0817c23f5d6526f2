package com.belrito.base.activity

import android.app.Activity
import android.content.Context
import com.belrito.base.view.TouchyWebView

/** The object the stories page's scripts reach as "Android"; the page in this project calls none of it. */
class TolstoyJsInterface(context: Context, activity: Activity, webView: TouchyWebView)
