/*
 * Drives the product detail screen through its controls under Robolectric. Tests open products p1
 * to p4 and check what taps, events and activity results change on screen, in stored rows and in
 * the intents started. Option chips are found by walking the variant layout. Cart lines are read
 * back from the default Realm.
 */
package com.belrito

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrito.base.activity.VideoFullscreenActivity
import com.belrito.base.model.CartLine
import com.belrito.base.model.Media
import com.belrito.base.util.AppUtils
import com.belrito.base.view.ShopneyFavoriteView
import com.belrito.theme8.activity.Theme8ProductDetailActivity
import events.ProductImageEvent
import events.VariantDeselectedEvent
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import realmutil.RealmHelper

class ControlsTest : ScreenTest() {
    /** Taps an option value in the variant rows, which appear 200 ms after start. */
    private fun Theme8ProductDetailActivity.choose(value: String) {
        val layout = findViewById<View>(R.id.variant_layout)
        // Waits until a chip with that text exists, then taps the first match.
        waitFor { chips(layout).any { it.text == value } }
        chips(layout).first { it.text == value }.performClick()
    }

    /**
     * Collects option chips by walking the view tree, taking every RecyclerView child as a
     * TextView.
     */
    private fun chips(root: View): List<TextView> = when (root) {
        is RecyclerView -> {
            // A RecyclerView has no children without a layout pass, so it is measured and laid out
            // at 2000 by 200 first.
            root.measure(0, 0)
            root.layout(0, 0, 2000, 200)
            (0 until root.childCount).map { root.getChildAt(it) as TextView }
        }
        is ViewGroup -> (0 until root.childCount).flatMap { chips(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun cart() = Realm.getDefaultInstance().where(CartLine::class.java).findAll()

    @Test
    fun subscriptionOffersTheFirstGroupsPlansAndKeepsTheChoiceForTheCart() {
        // p1 has no plan section, while p3 shows Care club in #C2185B.
        assertFalse(open("p1").visible(R.id.subscriptionLy))
        val activity = open("p3")
        assertEquals("Care club", activity.text(R.id.subscriptionTv))
        assertEquals(Color.parseColor("#C2185B"), activity.findViewById<TextView>(R.id.subscriptionTv).currentTextColor)
        activity.click(R.id.subscriptionLy)
        // Picks the second plan, and size 40 then supplies the variant, so the stored line carries
        // that plan.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        activity.choose("40")
        activity.click(R.id.addtoCart)
        assertEquals("gid://shopify/SellingPlan/32", cart().single().sellingPlanId)
    }

    @Test
    fun customizeOpensTheCustomizerForTaggedProducts() {
        val other = open("p1")
        // p1 has no customizer and keeps its add-to-cart row.
        assertTrue(!other.visible(R.id.customizeLy) && other.visible(R.id.addToCartRootLy))
        val activity = open("p3")
        activity.click(R.id.customizeLy)
        assertEquals("https://belrito-shop.myshopify.com/apps/customizer?product=1003", shadowOf(activity).nextStartedActivity.dataString)
        // Deselecting a variant leaves the customizer visible.
        EventBus.getDefault().post(VariantDeselectedEvent())
        assertTrue(activity.visible(R.id.customizeLy))
        // Once the integration asks to hide add to cart, a newly opened p3 has no add-to-cart row.
        integration("zakeke").values = mapOf("hideAddToCart" to "true")
        assertFalse(open("p3").visible(R.id.addToCartRootLy))
    }

    @Test
    fun favouriteShowsAndTogglesTheStoredState() {
        val activity = open("p2")
        val heart = activity.findViewById<ShopneyFavoriteView>(R.id.favoriteLv)
        assertTrue(heart.isFavorite)
        heart.performClick()
        // p2 starts as a stored favourite, and one tap clears both the heart and the stored flag.
        assertFalse(heart.isFavorite || RealmHelper.getProduct(Realm.getDefaultInstance(), "p2").favorite)
    }

    @Test
    fun shareOffersTheTitleAndTheProductUrl() {
        val activity = open("p1")
        activity.click(R.id.share)
        // The chooser intent wraps the send intent under EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the title, a space, and the URL built from the shop domain and the
        // handle.
        assertEquals("Linen Shirt https://belrito-shop.myshopify.com/products/shirt", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun feedbackShowsOnlyWhenEnabledAndWritesToTheShop() {
        val activity = open("p1")
        activity.click(R.id.feedback)
        assertEquals("mailto:help@belrito.com", shadowOf(activity).nextStartedActivity.dataString)
        // Disabling feedback in the config hides the section the next time the screen opens.
        RealmHelper.getAppConfig(Realm.getDefaultInstance()).feedbackEnabled = false
        assertFalse(open("p1").visible(R.id.feedback_ly))
    }

    @Test
    fun addToCartStoresTheVariantAndAmountOrOffersNotifyMe() {
        val activity = open("p2")
        // Plus raises the amount from 1 to 2, so the stored line holds p2's variant with quantity
        // 2.
        activity.click(R.id.plus)
        activity.click(R.id.addtoCart)
        val line = cart().single()
        assertEquals("gid://shopify/ProductVariant/2011" to 2, line.variantId to line.quantity)
        // The add-to-cart animation plays after the tap.
        waitFor { activity.addToCartAnimation!!.isAnimating }
        val soldOut = open("p4")
        val notify = soldOut.findViewById<TextView>(R.id.addtoCart)
        // p4 is sold out, so its button reads Notify me, in a colour other than the button text
        // colour.
        assertEquals("Notify me", notify.text.toString())
        assertNotEquals(AppUtils.getButtonTextColor(), notify.currentTextColor)
        soldOut.click(R.id.addtoCart)
        assertEquals("mailto:help@belrito.com", shadowOf(soldOut).nextStartedActivity.dataString)
        // The notify-me tap opens a mail and adds no line, leaving only p2's line.
        assertEquals(1, cart().size)
    }

    @Test
    fun choosingOptionsSelectsTheMatchingVariant() {
        val activity = open("p1")
        // M with Blue selects variant 2004, which is out of stock, and the price, stock text and
        // label follow it.
        activity.choose("M")
        activity.choose("Blue")
        assertEquals("gid://shopify/ProductVariant/2004", activity.selectedVariant!!.id)
        val shown = listOf(R.id.salePrice, R.id.variantQuantityTv, R.id.addtoCart)
        assertEquals(listOf("$42.00", "Out of stock", "Notify me"), shown.map { activity.text(it) })
        // Switching to White, with M still chosen, gives an in-stock variant and a white Add to
        // cart label.
        activity.choose("White")
        assertEquals(listOf("$42.00", "In stock", "Add to cart"), shown.map { activity.text(it) })
        assertEquals(Color.WHITE, activity.findViewById<TextView>(R.id.addtoCart).currentTextColor)
        // With the dropdown selector type, the values still list sizes first, then colours.
        theme().variantSelectorType = "DROPDOWN"
        assertEquals(listOf("S", "M", "White", "Blue"), chips(open("p1").findViewById(R.id.variant_layout)).map { it.text.toString() })
    }

    @Test
    fun instalmentFollowsTheProductThenTheChosenVariant() {
        val activity = open("p1")
        // Four payments: 4 × 9.75 = 39.00 before any choice, then 4 × 10.50 = 42.00 for M with
        // White, the $42.00 that variant shows.
        assertEquals("or 4 interest-free payments of 9.75 USD", activity.text(R.id.instalment_title))
        activity.choose("M")
        activity.choose("White")
        assertEquals("or 4 interest-free payments of 10.50 USD", activity.text(R.id.instalment_title))
    }

    @Test
    fun imageEventsMoveThePagerAndHideTheIndicatorAndABadgeShows() {
        RealmHelper.getProduct(Realm.getDefaultInstance(), "p1").mediaList[0].url = "https://cdn.belrito.com/missing.gif"
        val activity = open("p1")
        // An event whose URL matches the second image, here with a query added, moves the pager to
        // page 1.
        EventBus.getDefault().post(ProductImageEvent("https://cdn.belrito.com/p1b.png?v=3"))
        assertEquals(1, activity.imagePager!!.currentItem)
        // An unknown URL leaves the pager where it is.
        EventBus.getDefault().post(ProductImageEvent("https://cdn.belrito.com/none.png"))
        assertEquals(1, activity.imagePager!!.currentItem)
        waitFor { !activity.visible(R.id.titles) }
        val badges = ArrayList<View>()
        activity.findViewById<View>(R.id.imageRootLy).findViewsWithText(badges, "Sale", View.FIND_VIEWS_WITH_TEXT)
        // The titles view hides after a while, and exactly one Sale badge shows over the images.
        assertEquals(1, badges.size)
        val product = RealmHelper.getProduct(Realm.getDefaultInstance(), "p2")
        val first = Media().apply { id = "m0"; mediaType = "Image"; url = "https://cdn.belrito.com/0.png" }
        product.mediaList = listOf(first) + product.mediaList
        // With one extra image in front, p2 opens on page 1 instead of 0.
        assertEquals(1, open("p2").imagePager!!.currentItem)
    }

    @Test
    fun aVideoPlaysInThePagerAndOpensFullScreen() {
        // Builds the screen directly so the controller can pause and destroy it later.
        val controller = Robolectric.buildActivity(Theme8ProductDetailActivity::class.java, Intent().putExtra("productId", "p3")).setup()
        val activity = controller.get()
        val adapter = activity.imagePagerAdapter!!
        assertTrue(adapter.players[0]!!.playWhenReady)
        adapter.playerViews[0]!!.performClick()
        // Tapping the first player opens the fullscreen video for a result, passing media m31.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VideoFullscreenActivity::class.java.name, started.intent.component!!.className)
        assertEquals("m31", (started.intent.getSerializableExtra("media") as Media).id)
        val video = Robolectric.buildActivity(VideoFullscreenActivity::class.java, started.intent).setup().get()
        // Returning media_position 1 moves the pager to page 1.
        val result = shadowOf(video).resultIntent.putExtra("media_position", 1)
        shadowOf(activity).receiveResult(started.intent, shadowOf(video).resultCode, result)
        assertEquals(1, activity.imagePager!!.currentItem)
        controller.pause()
        // Pausing the screen stops the player.
        assertFalse(adapter.players[0]?.playWhenReady ?: false)
        controller.stop().destroy()
    }

    @Test
    fun anActivityResultMovesThePagerLater() {
        val activity = open("p1")
        val request = Intent()
        activity.startActivityForResult(request, 1)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("lastPosition", 1))
        // The lastPosition result is applied later, not during the result callback.
        assertEquals(0, activity.imagePager!!.currentItem)
        waitFor { activity.imagePager!!.currentItem == 1 }
    }

    @Test
    fun scrollingRaisesTheToolbarAlphaAndTheDeferredStepSyncsIt() {
        val activity = open("p1")
        assertEquals(0f, activity.toolbarAlphaView!!.alpha)
        // Scrolling alone doesn't change the alpha; the scroll-changed dispatch does.
        activity.detailScroll!!.scrollTo(0, 100)
        // As a draw pass does after a scroll.
        ReflectionHelpers.callInstanceMethod<Unit>(activity.detailScroll!!.viewTreeObserver, "dispatchOnScrollChanged")
        val alpha = activity.toolbarAlphaView!!.alpha
        assertTrue(alpha > 0f)
        val restored = open("p1")
        restored.detailScroll!!.scrollTo(0, 100)
        // Without the dispatch, a new screen keeps alpha 0 until settle runs the deferred step,
        // which gives the same alpha for the same scroll.
        assertEquals(0f, restored.toolbarAlphaView!!.alpha)
        settle()
        assertEquals(alpha, restored.toolbarAlphaView!!.alpha)
    }

    @Test
    fun aScreenBehindAnotherTakesNoneOfItsChoices() {
        // p1 is paused and then stopped, while p3 comes to the front and gets size 40.
        val behind = screen("p1").pause()
        val front = open("p3")
        behind.stop()
        front.choose("40")
        // Back in front, p1 has no variant of its own, so add to cart toasts the option names and
        // stores nothing.
        behind.start().resume().get().click(R.id.addtoCart)
        assertEquals("Please choose Size, Color", ShadowToast.getTextOfLatestToast())
        assertTrue(cart().isEmpty())
    }
}
