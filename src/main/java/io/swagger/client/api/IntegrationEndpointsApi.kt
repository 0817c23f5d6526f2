package io.swagger.client.api

import android.net.Uri
import io.swagger.client.ApiCallback
import io.swagger.client.ApiClient
import org.json.JSONObject

class IntegrationEndpointsApi(private val apiClient: ApiClient) {
    /** The product's review summary: {"average": Double, "count": Int}. */
    fun getProductReviews(productId: String?, callback: ApiCallback<JSONObject>) =
        apiClient.getAsync("/integrations/reviews/" + Uri.encode(productId), callback)
}
