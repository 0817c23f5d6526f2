package io.swagger.client

import com.belrito.base.util.AppUtils
import org.json.JSONObject
import java.io.IOException

/** The app's own API: every call carries the default headers and the bearer token. */
class ApiClient {
    var basePath = "https://api.belrito.com/v1"
    private val defaultHeaders = HashMap<String, String>()

    fun setApiToken(token: String?) {
        if (token != null) defaultHeaders["Authorization"] = "Bearer $token"
    }

    fun addDefaultHeader(name: String, value: String) {
        defaultHeaders[name] = value
    }

    /** GETs [path] and hands the JSON reply, or the failure, to [callback] on the main thread. */
    fun getAsync(path: String, callback: ApiCallback<JSONObject>) {
        AppUtils.fetch(basePath + path, HashMap(defaultHeaders)) { body ->
            val json = try {
                JSONObject(body ?: throw IOException("GET $path failed"))
            } catch (e: Exception) {
                callback.onFailure(e)
                return@fetch
            }
            callback.onSuccess(json)
        }
    }
}

interface ApiCallback<T> {
    fun onFailure(e: Exception)

    fun onSuccess(result: T)
}
