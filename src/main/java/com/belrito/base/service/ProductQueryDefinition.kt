package com.belrito.base.service

import com.shopify.buy3.Storefront
import graphql.GraphId
import org.json.JSONObject

/** Kind 0: the products recommended for [id], with the fields a product card shows. */
class ProductQueryDefinition(private val id: GraphId, private val kind: Int) : Storefront.QueryRootQueryDefinition {
    override fun define(query: Storefront.QueryRootQuery) {
        query.selections.append("productRecommendations(productId: ${JSONObject.quote(id.id)}) {id title price image}")
    }
}
