package queries

import com.shopify.buy3.Storefront

object QueryBuilder {
    fun build(root: Storefront.QueryRootQuery, definition: Storefront.QueryRootQueryDefinition): Storefront.QueryRootQuery {
        definition.define(root)
        return root
    }
}
