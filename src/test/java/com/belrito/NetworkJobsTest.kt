/*
 * Checks the product screen's sections that fill in from network replies: recommendations from the
 * shop's GraphQL or the rebuy integration, the size chart from Realm or the kiwi integration,
 * review ratings, the info tabs and the tolstoy stories web view. Each test opens screens with
 * open, changes an Integration or theme field in Realm between openings, and expects the next
 * screen to reflect the change. Fetched content is not there when setup returns, so checks on it
 * first poll with waitFor, which fails the test after five seconds.
 */
package com.belrito

import android.content.Intent
import android.graphics.Paint
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrito.base.model.Integrations
import com.belrito.base.model.ProductTab
import com.belrito.theme8.activity.Theme8ProductDetailActivity
import io.realm.Realm
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import realmutil.RealmHelper
import sizechart.SizeChart

class NetworkJobsTest : ScreenTest() {
    /**
     * Returns as soon as loading ends either way, whether the empty-state view shows or the list
     * has items; the !! fails the test on a product without a title.
     */
    private fun Theme8ProductDetailActivity.recommendedTitles(): List<String> {
        waitFor { visible(R.id.noRecommendedView) || recommendedProducts.isNotEmpty() }
        return recommendedProducts.map { it.getTitle()!! }
    }

    @Test
    fun recommendationsComeFromTheShopsGraphWhenRebuyIsOff() {
        // With rebuy off, StandInServer answers productRecommendations with every other product
        // that shares the productType or a tag, in the order of the shop data.
        integration("rebuy").active = false
        assertEquals(listOf("Canvas Tote", "Linen Shorts"), open("p1").recommendedTitles())
        // StandInServer finds the given product by shopifyId, so an id that matches none of them
        // gets an empty list, which must end in the no-recommendations view.
        RealmHelper.getProduct(Realm.getDefaultInstance(), "p1").shopifyId = "gid://shopify/Product/9"
        val unknown = open("p1")
        assertEquals(listOf<String>(), unknown.recommendedTitles())
        assertTrue(unknown.visible(R.id.noRecommendedView))
        theme().recommendedProductsEnabled = false
        assertFalse(open("p1").visible(R.id.recommendedLy))
    }

    @Test
    fun rebuyRecommendationsFollowTheRecommendationTypeAndLimit() {
        val config = Integrations.getRebuyConfig()!!
        val (tote, shorts, sneaker) = listOf("Canvas Tote", "Linen Shorts", "Custom Sneaker")
        // These orders follow StandInServer's rebuy routes: recommended keeps the data's order,
        // similar sorts the same products by shared productType and tags, topseller and trending
        // sort the other products by their sales and views figures, and custom lists the
        // rebuyCustom ids.
        val expected = mapOf(
            "recommended" to listOf(tote, shorts), "similar" to listOf(shorts, tote), "topseller" to listOf(tote, shorts, sneaker),
            "trending" to listOf(sneaker, tote, shorts), "custom" to listOf(shorts)
        )
        for ((type, titles) in expected) {
            config.recommendationType = type
            assertEquals(type, titles, open("p1").recommendedTitles())
        }
        config.recommendationType = "trending"
        // StandInServer keeps the first limit products, 10 when none is sent, so 1 leaves only the
        // top trending one.
        config.limit = 1
        assertEquals(listOf(sneaker), open("p1").recommendedTitles())
    }

    @Test
    fun aFailedRebuyRequestEndsInTheEmptyState() {
        // values is replaced as a whole, so apiKey is empty and every other key is gone;
        // StandInServer answers an empty or missing key with 401, and recommendedTitles still
        // returns once the empty-state view shows.
        integration("rebuy").values = mapOf("apiKey" to "")
        val activity = open("p1")
        assertEquals(listOf<String>(), activity.recommendedTitles())
        assertTrue(activity.visible(R.id.noRecommendedView))
    }

    @Test
    fun sizeChartShowsTheStoredChartOrAsksKiwi() {
        val activity = open("p1")
        val title = activity.findViewById<TextView>(R.id.sizeChartTv)
        assertEquals("Shirt sizes", title.text.toString())
        assertTrue(title.paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        activity.click(R.id.sizeChartLy)
        assertEquals("https://belrito-shop.myshopify.com/pages/sizes", shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(open("p3").visible(R.id.sizeChartLy))
        integration("kiwi").active = true
        val kiwi = open("p1")
        waitFor { kiwi.findViewById<TextView>(R.id.sizeChartTv).text == "Kiwi shirts" }
        kiwi.click(R.id.sizeChartLy)
        assertEquals("https://cdn.belrito.com/k1.png", shadowOf(kiwi).nextStartedActivity.dataString)
        val stored = Realm.getDefaultInstance().where(SizeChart::class.java).findFirst()!!
        assertEquals(listOf("Shirt sizes", "https://belrito-shop.myshopify.com/pages/sizes"), listOf(stored.title, stored.url))
        // Kiwi is still on, and the product's only tag now equals the stored chart's tag, yet the
        // test expects the section to hide: while kiwi is active the stored chart is not used as a
        // fallback.
        stored.tag = "size-x"
        RealmHelper.getProduct(Realm.getDefaultInstance(), "p1").tags = listOf("size-x")
        val none = open("p1")
        waitFor { !none.visible(R.id.sizeChartLy) }
    }

    @Test
    fun reviewsShowTheAverageAndCountAndOpenReviewWriting() {
        val activity = open("p1")
        waitFor { activity.visible(R.id.topRatingBarLinearLayoutRB) }
        assertEquals(4.3f, activity.findViewById<MaterialRatingBar>(R.id.rating).rating, 0.01f)
        assertEquals(4.3f, activity.findViewById<MaterialRatingBar>(R.id.topRatingBar).rating, 0.01f)
        assertEquals("(3)", activity.text(R.id.top_comment_number))
        activity.click(R.id.ratingBarLinearLayoutRB)
        assertEquals(
            "https://belrito-shop.myshopify.com/products/shirt#write-review",
            shadowOf(activity).nextStartedActivity.dataString
        )
        integration("review").active = false
        val off = open("p1")
        assertTrue(!off.visible(R.id.topRatingBarLinearLayoutRB) && !off.visible(R.id.ratingBarLinearLayoutRB))
    }

    @Test
    fun aFailedReviewRequestLeavesTheRatingsHidden() {
        val activity = open("p4")
        // No view changes when the request fails, so the test waits for a log line under the
        // Reviews tag, then settles so that any late update would already show.
        waitFor { ShadowLog.getLogsForTag("Reviews").isNotEmpty() }
        settle()
        assertFalse(activity.visible(R.id.topRatingBarLinearLayoutRB))
        val bars = listOf(R.id.rating, R.id.topRatingBar).map { activity.findViewById<MaterialRatingBar>(it).rating }
        assertEquals(listOf(0f, 0f), bars)
    }

    @Test
    fun tabsAreFetchedStoredAndBuiltOnce() {
        val tabs = open("p1").findViewById<LinearLayout>(R.id.product_info_tabs)
        // The first child is left out of the text check; the other eight are four title and body
        // pairs, in the order listed.
        waitFor { tabs.childCount == 9 }
        assertEquals(
            listOf("Returns", "30-day returns.", "Fit guide", "Runs true to size.",
                "Care guide", "Wash cold.", "Shipping", "Free over $50."),
            (1 until 9).map { (tabs.getChildAt(it) as TextView).text.toString() }
        )
        // A second screen for the same product also reaches nine children while Realm still holds
        // four ProductTab rows, so the tabs were not stored twice and the first screen's layout
        // got no extra children.
        val again = open("p1").findViewById<LinearLayout>(R.id.product_info_tabs)
        waitFor { again.childCount == 9 }
        assertEquals(4, Realm.getDefaultInstance().where(ProductTab::class.java).findAll().size)
        assertEquals(9, tabs.childCount)
        theme().productTabsEnabled = false
        val description = open("p2").findViewById<LinearLayout>(R.id.product_info_tabs).getChildAt(0)
        assertTrue(shadowOf(description as WebView).lastLoadDataWithBaseURL.data.contains("tote"))
    }

    @Test
    fun storiesLoadTheStoriesPageOrTheBuiltOne() {
        val activity = open("p1")
        val web = shadowOf(activity.findViewById<WebView>(R.id.tolstoyWebview))
        waitFor { web.lastLoadDataWithBaseURL?.data?.contains("<title>Belrito stories</title>") == true }
        assertEquals("https://belrito-shop.myshopify.com", web.lastLoadDataWithBaseURL.baseUrl)
        assertNotNull(web.getJavascriptInterface("Android"))
        // The check runs right after setup with no waitFor, so the page built for p2 is already
        // loaded when the screen opens.
        integration("tolstoy").values = mapOf("enableOnPdp" to "true")
        val built = shadowOf(open("p2").findViewById<WebView>(R.id.tolstoyWebview))
        assertTrue(built.lastLoadDataWithBaseURL.data.contains("data-product-id=\"p2\""))
        integration("tolstoy").active = false
        assertFalse(open("p1").visible(R.id.tolstoyWebview))
    }
}
