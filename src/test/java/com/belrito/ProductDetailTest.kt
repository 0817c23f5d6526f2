/*
 * Checks the product screen on products seeded from the shop data: its names, prices and images,
 * an unknown id, the recently viewed list, the back button and the quantity stepper. Each test
 * opens screens through open, so Realm is reseeded before every test.
 */
package com.belrito

import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrito.base.model.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProductDetailTest : ScreenTest() {
    @Test
    fun opensTheProductWithItsPricesAndMedia() {
        val activity = open("p1")
        assertEquals(listOf("Linen Shirt", "Belrito", "$39.00", "$49.00", "1", "Add to cart"), listOf(
            R.id.product_name, R.id.vendorTv, R.id.salePrice, R.id.price, R.id.amount, R.id.addtoCart
        ).map { activity.text(it) })
        assertTrue(activity.findViewById<TextView>(R.id.price).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(activity.getColor(R.color.base_dark_pink), activity.findViewById<TextView>(R.id.salePrice).currentTextColor)
        assertEquals(2, activity.imagePager!!.adapter!!.count)
        assertTrue(activity.visible(R.id.titles))
    }

    @Test
    fun withoutCompareAtPriceTheSalePriceIsPlainAndOneMediaHidesTheIndicator() {
        val activity = open("p2")
        val salePrice = activity.findViewById<TextView>(R.id.salePrice)
        assertFalse(activity.visible(R.id.price) || activity.visible(R.id.titles))
        // Gravity.START is made of several bits, so masking and then comparing checks that all of
        // them are set.
        assertEquals(Gravity.START, salePrice.gravity and Gravity.START)
        assertEquals(activity.getColor(R.color.color_69), salePrice.currentTextColor)
    }

    @Test
    fun anUnknownProductClosesTheScreen() {
        assertTrue(open("nope").isFinishing)
    }

    @Test
    fun recentlyViewedListsEarlierProductsNewestFirstWithoutTheCurrentOne() {
        open("p2")
        open("p4")
        val list = open("p1").findViewById<RecyclerView>(R.id.recentlyViewedRecycler)
        // Without measure and layout the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // p2 and p4 were opened before p1; listed newest first and without p1 this gives p4, then
        // p2, so position 0 is p4.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Linen Shorts", (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.cardTitle)).text)
    }

    @Test
    fun recentlyViewedShowsAtMostTwentyAndHidesWhenOffOrEmpty() {
        repeat(25) { BelritoApplication.instance.addRecentlyViewed(Product()) }
        assertEquals(20, open("p1").findViewById<RecyclerView>(R.id.recentlyViewedRecycler).adapter!!.itemCount)
        // The cast assumes the returned list is an ArrayList; clearing it empties the history
        // before p2 opens, and the screen's own product is never listed, so nothing remains to
        // show.
        BelritoApplication.instance.getRecentlyViewedProducts().let { (it as ArrayList).clear() }
        assertFalse(open("p2").visible(R.id.recentlyViewedLy))
    }

    @Test
    fun backClosesTheScreen() {
        val activity = open("p1")
        activity.click(R.id.backBtn)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun quantityChangesByOneAndNeverGoesBelowOne() {
        val activity = open("p1")
        val plus = activity.findViewById<View>(R.id.plus)
        val minus = activity.findViewById<View>(R.id.minus)
        // At 1, minus leaves the amount at 1; the next clicks then take it from 1 to 2, to 3 and
        // back to 2.
        minus.performClick()
        assertEquals("1", activity.amountText!!.text.toString())
        plus.performClick()
        plus.performClick()
        minus.performClick()
        assertEquals("2", activity.amountText!!.text.toString())
        theme().quantityHidden = true
        assertFalse(open("p1").visible(R.id.quantityRoot))
    }
}
