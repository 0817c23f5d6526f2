package com.belrito.base.activity

import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.C_2
import kotlin.jvm.internal.z_2

/** Counts finished tab queries; after the last, the tabs are built once the pages are done. */
class TabFetchCallback(
    private val activity: BaseProductDetailActivity,
    private val counter: C_2,
    private val isSuccess: z_2,
    private val isDone: z_2,
    private val target: ProductTabsCallback
) {
    fun onTabFetched() {
        if ((counter.a as AtomicInteger).decrementAndGet() == 0) {
            isSuccess.a = true
            if (isDone.a) {
                target.onComplete(true)
            }
        }
    }
}
