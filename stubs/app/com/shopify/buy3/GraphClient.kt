/*
 * Stand-in for the Shopify Mobile Buy SDK's graph client, which this build can't have: it posts the query
 * to https://{shop domain}/api/graphql in the background and calls back on the main thread.
 */
package com.shopify.buy3

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class GraphClient(private val shopDomain: String?) {
    fun queryGraph(query: Storefront.QueryRootQuery) = GraphCall(URL("https://$shopDomain/api/graphql"), query.toString())
}

class GraphCall(private val url: URL, private val query: String) {
    fun enqueue(callback: Callback) {
        thread {
            val reply = try {
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(JSONObject().put("query", query).toString().toByteArray()) }
                val json = JSONObject(connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
                if (json.has("errors")) Exception(json.get("errors").toString()) else Storefront.QueryRoot(json.getJSONObject("data"))
            } catch (e: Exception) {
                e
            }
            Handler(Looper.getMainLooper()).post {
                // onResponse gets the data itself, and a reply with errors goes to onFailure; the
                // Mobile Buy SDK instead passes a GraphResponse, errors included, to onResponse
                // for the caller to check.
                if (reply is Storefront.QueryRoot) callback.onResponse(reply) else callback.onFailure(reply as Exception)
            }
        }
    }

    interface Callback {
        fun onResponse(response: Storefront.QueryRoot)

        fun onFailure(error: Exception)
    }
}

object Storefront {
    /** The selections of one query; its text is "{selections}". */
    class QueryRootQuery {
        val selections = StringBuilder()

        override fun toString() = "{$selections}"
    }

    fun interface QueryRootQueryDefinition {
        fun define(query: QueryRootQuery)
    }

    class QueryRoot(val data: JSONObject)
}
