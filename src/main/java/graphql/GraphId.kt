package graphql

/** A Storefront global id such as "gid://shopify/Product/1001". */
class GraphId(val id: String?)
