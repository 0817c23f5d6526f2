package com.belrito.base.activity

import com.android.volley.Response
import com.android.volley.VolleyError
import kiwi.KiwiCallback

/** Passes Kiwi's reply, or null for an error, to [callback]. */
class KiwiResponseListener(private val callback: KiwiCallback) : Response.Listener<String>, Response.ErrorListener {
    override fun onResponse(response: String?) = callback.onResult(response)

    override fun onErrorResponse(error: VolleyError?) = callback.onResult(null)
}
