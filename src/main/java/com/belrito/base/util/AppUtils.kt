package com.belrito.base.util

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.belrito.base.activity.StoriesUrlCallback
import com.belrito.base.model.FontType
import com.belrito.base.model.Product
import com.shopify.buy3.Storefront
import graphql.GraphId
import io.realm.Realm
import org.json.JSONArray
import realmutil.RealmHelper
import java.net.URL
import kotlin.concurrent.thread

object AppUtils {
    /** "gid://shopify/Product/1001" gives "1001". */
    fun toNumericIdString(gid: String?): String = gid?.substringAfterLast('/') ?: ""

    fun toNumericId(id: GraphId): Long = toNumericIdString(id.id).toLongOrNull() ?: 0

    fun getQueryRoot() = Storefront.QueryRootQuery()

    fun getTypeface(fontKey: String, style: Int?): Typeface? =
        if (fontKey == FontType.MEDIUM.toString()) Typeface.create("sans-serif-medium", style ?: Typeface.NORMAL)
        else Typeface.create(Typeface.DEFAULT, style ?: Typeface.NORMAL)

    fun formatTitle(title: String): CharSequence = title.uppercase()

    fun getThemeColor() = Color.parseColor(RealmHelper.getThemeConfig(Realm.getDefaultInstance()).themeColor)

    fun getButtonTextColor() = Color.parseColor(RealmHelper.getThemeConfig(Realm.getDefaultInstance()).buttonTextColor)

    /** GETs [url] in the background; [done] gets the body, or null on a failure, on the main thread. */
    fun fetch(url: String?, headers: Map<String, String>, done: (String?) -> Unit) {
        thread {
            val text = try {
                val connection = URL(url).openConnection()
                headers.forEach(connection::setRequestProperty)
                connection.getInputStream().use { it.readBytes().toString(Charsets.UTF_8) }
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post { done(text) }
        }
    }

    fun fetchUrl(url: String?, callback: StoriesUrlCallback) = fetch(url, emptyMap(), callback::onResult)

    /** The stories page: the fetched one, or the template in assets, with the product id filled in. */
    fun buildTolstoyHtml(context: Context, fetched: String?, productId: String?): String =
        (fetched ?: context.assets.open("tolstoy.html").reader().use { it.readText() }).replace("{{productId}}", productId ?: "")

    fun dpToPx(dp: Int, context: Context) = Math.round(dp * context.resources.displayMetrics.density)

    /** True when the product offers no choice: no variants or no variant types. */
    fun hasNoVariants(product: Product?) =
        product == null || product.getVariants().isNullOrEmpty() || product.getVariantTypes().isNullOrEmpty()

    fun tintDrawable(drawable: Drawable, color: Int) = drawable.mutate().setTint(color)

    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    /** Product cards from a recommendation reply: objects with id, title, price and image. */
    fun toProducts(array: JSONArray?): Array<Any> = Array(array?.length() ?: 0) { i ->
        val item = array!!.getJSONObject(i)
        Product().apply {
            shopifyId = item.optString("id")
            title = item.optString("title")
            price = item.optString("price")
            images = listOf(Product.Image().apply { url = item.optString("image") })
        }
    }
}
