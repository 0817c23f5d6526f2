package com.belrito.base.service

import android.util.Log
import io.swagger.client.ApiCallback
import org.json.JSONObject
import theme8listeners.ReviewCallback

/** Kind 1: hands the review average and count on; a failure leaves the ratings as they are. */
class ReviewResponseCallback(
    private val productId: String?,
    private val requestId: String,
    private val callback: ReviewCallback,
    private val kind: Int
) : ApiCallback<JSONObject> {
    override fun onFailure(e: Exception) {
        Log.w("Reviews", "Request $requestId for product $productId failed", e)
    }

    override fun onSuccess(result: JSONObject) = callback.onReviews(result.getDouble("average").toFloat(), result.getInt("count"))
}
