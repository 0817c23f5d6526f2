package com.bugsnag.android

import android.util.Log

/** Bugsnag's settings: apiKey, the launch duration in ms and the logger for invalid values. */
class ConfigInternal(val apiKey: String) {
    var launchDurationMillis = 5000L
    var logger: Logger = Logger { Log.w("Bugsnag", it) }
}

fun interface Logger {
    fun w(msg: String)
}
