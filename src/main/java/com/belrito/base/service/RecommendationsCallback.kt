package com.belrito.base.service

import callbacks.RecommendedProductsCallback
import com.belrito.base.util.AppUtils
import com.shopify.buy3.GraphCall
import com.shopify.buy3.Storefront

/** Kind 2: hands the recommended products of [query]'s reply to [callback]. */
class RecommendationsCallback(
    private val query: Storefront.QueryRootQuery,
    private val callback: RecommendedProductsCallback,
    private val kind: Int
) : GraphCall.Callback {
    override fun onResponse(response: Storefront.QueryRoot) =
        callback.onResult(AppUtils.toProducts(response.data.optJSONArray("productRecommendations")), true)

    override fun onFailure(error: Exception) = callback.onResult(arrayOf(), false)
}
