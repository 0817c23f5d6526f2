package com.google.android.gms.common.internal

object a_2 {
    fun A(a: Int, b: Int, c: Int, d: Int): Int = a * b / c + d
}
