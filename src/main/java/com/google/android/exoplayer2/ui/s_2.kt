package com.google.android.exoplayer2.ui

typealias s_2 = R.string
