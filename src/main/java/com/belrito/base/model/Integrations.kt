package com.belrito.base.model

import io.realm.Realm
import sizechart.SizeChart

/** The shop's integrations and features as stored in Realm. */
object Integrations {
    private fun find(name: String, feature: Boolean) = Realm.getDefaultInstance().where(Integration::class.java)
        .equalTo("name", name).equalTo("feature", feature).findFirst()

    fun isIntegrationActive(name: String) = find(name, false)?.active == true

    fun isFeatureActive(name: String) = find(name, true)?.active == true

    fun getIntegrationValue(integration: String, key: String): String? = find(integration, false)?.values?.get(key)

    fun getRebuyConfig(): RebuyConfig? = Realm.getDefaultInstance().where(RebuyConfig::class.java).findFirst()

    /** A copy of the first chart whose tag the product carries, for the screen to change. */
    fun getSizeChart(product: Product?): SizeChart? = Realm.getDefaultInstance().where(SizeChart::class.java).findAll()
        .firstOrNull { product?.getAllTags()?.contains(it.tag) == true }
        ?.let { SizeChart().apply { tag = it.tag; title = it.title; imageUrl = it.imageUrl; url = it.url } }
}
