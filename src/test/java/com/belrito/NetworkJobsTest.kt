package com.belrito

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrito.base.model.Integrations
import com.belrito.base.model.ProductTab
import com.belrito.theme8.activity.Theme8ProductDetailActivity
import io.realm.Realm
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import realmutil.RealmHelper
import sizechart.SizeChart
import theme8res.Theme8Id

class NetworkJobsTest : ScreenTest() {
    private fun Theme8ProductDetailActivity.recommendedTitles(): List<String> {
        waitFor { noRecommendedView!!.visibility == View.VISIBLE || recommendedProducts.isNotEmpty() }
        return recommendedProducts.map { it.getTitle()!! }
    }

    private fun Theme8ProductDetailActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun recommendationsComeFromTheShopsGraphWhenRebuyIsOff() {
        integration("rebuy").active = false
        assertEquals(listOf("Canvas Tote", "Linen Shorts"), open("p1").recommendedTitles())
        RealmHelper.getProduct(Realm.getDefaultInstance(), "p1").shopifyId = "gid://shopify/Product/9"
        val unknown = open("p1")
        assertEquals(listOf<String>(), unknown.recommendedTitles())
        assertTrue(unknown.shown(Theme8Id.noRecommendedView))
        theme().recommendedProductsEnabled = false
        assertEquals(View.GONE, open("p1").findViewById<View>(Theme8Id.recommendedLy).visibility)
    }

    @Test
    fun rebuyRecommendationsFollowTheRecommendationTypeAndLimit() {
        val config = Integrations.getRebuyConfig()!!
        val expected = mapOf(
            "recommended" to "Canvas Tote", "similar" to "Linen Shorts", "topseller" to "Canvas Tote",
            "trending" to "Custom Sneaker", "custom" to "Canvas Tote"
        )
        for ((type, first) in expected) {
            config.recommendationType = type
            assertEquals(type, first, open("p1").recommendedTitles().first())
        }
        config.recommendationType = "trending"
        config.limit = 1
        assertEquals(listOf("Custom Sneaker"), open("p1").recommendedTitles())
    }

    @Test
    fun aFailedRebuyRequestEndsInTheEmptyState() {
        integration("rebuy").values = mapOf("apiKey" to "")
        val activity = open("p1")
        assertEquals(listOf<String>(), activity.recommendedTitles())
        assertTrue(activity.shown(Theme8Id.noRecommendedView))
    }

    @Test
    fun sizeChartShowsTheStoredChartOrAsksKiwi() {
        val activity = open("p1")
        val title = activity.findViewById<TextView>(baseres.BaseId.sizeChartTv)
        assertEquals("Shirt sizes", title.text.toString())
        assertTrue(title.paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        activity.findViewById<View>(baseres.BaseId.sizeChartLy).performClick()
        assertEquals("https://belrito-shop.myshopify.com/pages/sizes", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(View.GONE, open("p3").findViewById<View>(baseres.BaseId.sizeChartLy).visibility)
        integration("kiwi").active = true
        val kiwi = open("p1")
        waitFor { kiwi.findViewById<TextView>(baseres.BaseId.sizeChartTv).text == "Kiwi shirts" }
        Realm.getDefaultInstance().where(SizeChart::class.java).findFirst()!!.tag = "size-x"
        RealmHelper.getProduct(Realm.getDefaultInstance(), "p1").tags = listOf("size-x")
        val none = open("p1")
        waitFor { !none.shown(baseres.BaseId.sizeChartLy) }
    }

    @Test
    fun reviewsShowTheAverageAndCountAndOpenReviewWriting() {
        val activity = open("p1")
        waitFor { activity.shown(Theme8Id.topRatingBarLinearLayoutRB) }
        assertEquals(4.3f, activity.findViewById<MaterialRatingBar>(Theme8Id.rating).rating, 0.01f)
        assertEquals(4.3f, activity.findViewById<MaterialRatingBar>(Theme8Id.topRatingBar).rating, 0.01f)
        assertEquals("(3)", activity.findViewById<TextView>(Theme8Id.top_comment_number).text.toString())
        activity.findViewById<View>(Theme8Id.ratingBarLinearLayoutRB).performClick()
        assertEquals(
            "https://belrito-shop.myshopify.com/products/shirt#write-review",
            shadowOf(activity).nextStartedActivity.dataString
        )
        integration("review").active = false
        val off = open("p1")
        assertTrue(!off.shown(Theme8Id.topRatingBarLinearLayoutRB) && !off.shown(Theme8Id.ratingBarLinearLayoutRB))
    }

    @Test
    fun aFailedReviewRequestLeavesTheRatingsHidden() {
        val activity = open("p4")
        settle()
        assertTrue(!activity.shown(Theme8Id.topRatingBarLinearLayoutRB))
        assertEquals(0f, activity.findViewById<MaterialRatingBar>(Theme8Id.rating).rating)
    }

    @Test
    fun tabsAreFetchedStoredAndBuiltOnce() {
        val tabs = open("p1").findViewById<LinearLayout>(Theme8Id.product_info_tabs)
        waitFor { tabs.childCount == 5 }
        val titles = (1 until 5).map { (tabs.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Returns", "Fit guide", "Care guide", "Shipping"), titles)
        val again = open("p1").findViewById<LinearLayout>(Theme8Id.product_info_tabs)
        waitFor { again.childCount == 5 }
        assertEquals(4, Realm.getDefaultInstance().where(ProductTab::class.java).findAll().size)
        assertEquals(5, tabs.childCount)
        theme().productTabsEnabled = false
        val description = open("p2").findViewById<LinearLayout>(Theme8Id.product_info_tabs).getChildAt(0)
        assertTrue(shadowOf(description as android.webkit.WebView).lastLoadDataWithBaseURL.data.contains("tote"))
    }

    @Test
    fun storiesLoadTheStoriesPageOrTheBuiltOne() {
        val activity = open("p1")
        val web = shadowOf(activity.findViewById<android.webkit.WebView>(baseres.BaseId.tolstoyWebview))
        waitFor { web.lastLoadDataWithBaseURL?.data?.contains("<title>Belrito stories</title>") == true }
        assertEquals("https://belrito-shop.myshopify.com", web.lastLoadDataWithBaseURL.baseUrl)
        assertNotNull(web.getJavascriptInterface("Android"))
        integration("tolstoy").values = mapOf("enableOnPdp" to "true")
        val built = shadowOf(open("p2").findViewById<android.webkit.WebView>(baseres.BaseId.tolstoyWebview))
        assertTrue(built.lastLoadDataWithBaseURL.data.contains("data-product-id=\"p2\""))
        integration("tolstoy").active = false
        assertEquals(View.GONE, open("p1").findViewById<View>(baseres.BaseId.tolstoyWebview).visibility)
    }
}
