package com.belrito

import android.app.Application
import com.belrito.base.model.Product
import com.shopify.buy3.GraphClient
import io.realm.Realm
import io.swagger.client.ApiClient
import realmutil.RealmHelper

/** Holds the process-wide clients and the recently viewed products, newest first. */
class BelritoApplication : Application() {
    val apiClient = ApiClient()
    val apiToken: String?
        get() = RealmHelper.getAppConfig(Realm.getDefaultInstance()).apiToken
    private var graphClient: GraphClient? = null
    private val recentlyViewed = ArrayList<Product>()

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getGraphClient(): GraphClient {
        if (graphClient == null) {
            graphClient = GraphClient(RealmHelper.getShopInfo(Realm.getDefaultInstance()).getDomain())
        }
        return graphClient!!
    }

    fun getRecentlyViewedProducts(): List<Product> = recentlyViewed

    fun addRecentlyViewed(product: Product?) {
        if (product != null) {
            recentlyViewed.remove(product)
            recentlyViewed.add(0, product)
        }
    }

    companion object {
        lateinit var instance: BelritoApplication
    }
}
