package com.google.android.exoplayer2.ui

/** Track name provider marker; its implementors declare the naming functions themselves. */
interface Z_2
