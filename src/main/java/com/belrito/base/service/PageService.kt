package com.belrito.base.service

import com.belrito.BelritoApplication
import com.belrito.base.activity.ProductTabsCallback
import com.belrito.base.model.ProductTab
import com.belrito.base.util.AppUtils
import com.shopify.buy3.GraphCall
import com.shopify.buy3.Storefront
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONObject
import queries.QueryBuilder

object PageService {
    /** Fetches and stores the pages with [gids], then completes [callback]. */
    fun fetchPages(gids: List<String>, callback: ProductTabsCallback) {
        val query = QueryBuilder.build(AppUtils.getQueryRoot()) {
            it.selections.append("pages(ids: ${JSONArray(gids)}) {id title body}")
        }
        BelritoApplication.instance.getGraphClient().queryGraph(query).enqueue(object : GraphCall.Callback {
            override fun onResponse(response: Storefront.QueryRoot) {
                val pages = response.data.optJSONArray("pages") ?: JSONArray()
                for (i in 0 until pages.length()) {
                    store(pages.getJSONObject(i).getString("id"), pages.getJSONObject(i))
                }
                callback.onComplete(true)
            }

            override fun onFailure(error: Exception) = callback.onComplete(false)
        })
    }

    /** Stores a page (under its gid) or a tab (under its handle). */
    fun store(handle: String, json: JSONObject) = Realm.getDefaultInstance().executeTransaction {
        it.insert(ProductTab().apply {
            this.handle = handle
            title = json.optString("title")
            body = json.optString("body")
        })
    }
}
