package com.belrito.base.activity

import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/** Counts finished tab queries; after the last, the tabs are built once the pages are done. */
class TabFetchCallback(
    private val activity: BaseProductDetailActivity,
    private val counter: Ref.ObjectRef<AtomicInteger>,
    private val isSuccess: Ref.BooleanRef,
    private val isDone: Ref.BooleanRef,
    private val target: ProductTabsCallback
) {
    fun onTabFetched() {
        if (counter.element.decrementAndGet() == 0) {
            isSuccess.element = true
            if (isDone.element) {
                target.onComplete(true)
            }
        }
    }
}
