package com.belrito.base.activity

import android.app.Activity
import android.content.Context
import com.belrito.base.view.TouchyWebView

/** What the stories page's scripts reach as "Android"; this project's page calls none of it. */
class TolstoyJsInterface(context: Context, activity: Activity, webView: TouchyWebView)
