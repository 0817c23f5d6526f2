/* Seeds the Realm stand-in from stubs/shop.json, as the app's sync would (pages and tabs come from the server). */
package stand

import com.belrito.base.model.AppConfig
import com.belrito.base.model.Customer
import com.belrito.base.model.Integration
import com.belrito.base.model.Product
import com.belrito.base.model.RebuyConfig
import com.belrito.base.model.ShopInfo
import com.belrito.base.model.ThemeConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.realm.Realm
import sizechart.SizeChart
import java.io.File

object Seeder {
    /** stubs/shop.json, found from the working directory (Maven runs in the project root). */
    fun load(): JsonObject = JsonParser.parseString(File("stubs/shop.json").readText()).asJsonObject

    /** Empties Realm, then stores the shop's data. */
    fun seed() {
        val shop = load()
        val gson = Gson()
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.deleteAll()
            listOf("shop" to ShopInfo::class.java, "themeConfig" to ThemeConfig::class.java, "appConfig" to AppConfig::class.java,
                "customer" to Customer::class.java, "rebuyConfig" to RebuyConfig::class.java)
                .forEach { (k, c) -> realm.insert(gson.fromJson(shop[k], c)) }
            listOf("integrations" to Integration::class.java, "sizeCharts" to SizeChart::class.java, "products" to Product::class.java)
                .forEach { (k, c) -> shop[k].asJsonArray.forEach { realm.insert(gson.fromJson(it, c)) } }
        }
    }
}
