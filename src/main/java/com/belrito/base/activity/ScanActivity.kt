package com.belrito.base.activity

import android.app.Activity

class ScanActivity : Activity() {
    var resultReceived = false
}
