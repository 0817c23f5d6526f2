package com.belrito.base.util

interface FullscreenListener {
    fun onFullscreenChanged(fullscreen: Boolean)
}
