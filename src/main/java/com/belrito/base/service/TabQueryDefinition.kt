package com.belrito.base.service

import com.shopify.buy3.Storefront
import org.json.JSONObject

/** Kind 15: the product tab with [handle]. */
class TabQueryDefinition(private val handle: String, private val kind: Int) : Storefront.QueryRootQueryDefinition {
    override fun define(query: Storefront.QueryRootQuery) {
        query.selections.append("tab(handle: ${JSONObject.quote(handle)}) {handle title body}")
    }
}
