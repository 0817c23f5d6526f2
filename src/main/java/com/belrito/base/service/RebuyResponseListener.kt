package com.belrito.base.service

import android.util.Log
import callbacks.RecommendedProductsCallback
import com.android.volley.Response
import com.android.volley.VolleyError
import com.belrito.base.util.AppUtils
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Kind 3 hands Rebuy's products ({"data": [...]}) on; kind 4 reports a failure. */
class RebuyResponseListener(
    private val callback: RecommendedProductsCallback,
    private val url: Ref.ObjectRef<String>,
    private val kind: Int
) : Response.Listener<JSONObject>, Response.ErrorListener {
    constructor(url: Ref.ObjectRef<String>, callback: RecommendedProductsCallback, kind: Int) : this(callback, url, kind)

    override fun onResponse(response: JSONObject) = callback.onResult(AppUtils.toProducts(response.optJSONArray("data")), true)

    override fun onErrorResponse(error: VolleyError?) {
        Log.w("Rebuy", "Request failed: ${url.element}", error)
        callback.onResult(arrayOf(), false)
    }
}
