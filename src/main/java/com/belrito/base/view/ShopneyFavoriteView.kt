package com.belrito.base.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/** The heart: its animation's last frame shows a favourite, the first one not. */
class ShopneyFavoriteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LottieAnimationView(context, attrs) {
    var isFavorite = false
        private set

    fun setFavorite(favorite: Boolean) {
        isFavorite = favorite
        progress = if (favorite) 1f else 0f
    }
}
