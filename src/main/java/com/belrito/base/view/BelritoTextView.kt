package com.belrito.base.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class BelritoTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    fun applyTypeface(typeface: Typeface?, context: Context) {
        if (typeface != null) this.typeface = typeface
    }

    fun setSpacing(spacing: Float) {
        letterSpacing = spacing
    }
}
