package com.bugsnag.android

import android.util.Log

/** Configuration: apiKey, launch duration `j` in ms, logger `p`. */
class t(val apiKey: String) {
    var j = 5000L
    var p: Logger = Logger { Log.w("Bugsnag", it) }
}

fun interface Logger {
    fun a(msg: String)
}
