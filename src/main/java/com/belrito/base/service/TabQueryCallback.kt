package com.belrito.base.service

import com.belrito.base.activity.TabFetchCallback
import com.shopify.buy3.GraphCall
import com.shopify.buy3.Storefront

/** Kind 2: stores the fetched tab, if any, then tells [callback] the query is over. */
class TabQueryCallback(private val callback: TabFetchCallback, private val kind: Int) : GraphCall.Callback {
    override fun onResponse(response: Storefront.QueryRoot) {
        val tab = response.data.optJSONObject("tab")
        if (tab != null) {
            PageService.store(tab.getString("handle"), tab)
        }
        callback.onTabFetched()
    }

    override fun onFailure(error: Exception) = callback.onTabFetched()
}
