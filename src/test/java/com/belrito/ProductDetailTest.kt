package com.belrito

import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrito.base.model.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import theme8res.Theme8Id

class ProductDetailTest : ScreenTest() {
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun opensTheProductWithItsPricesAndMedia() {
        val activity = open("p1")
        val screen = activity.window.decorView
        assertEquals("Linen Shirt", screen.text(Theme8Id.product_name))
        assertEquals("Belrito", screen.text(Theme8Id.vendorTv))
        assertEquals("$39.00", screen.text(Theme8Id.salePrice))
        val compareAt = screen.findViewById<TextView>(Theme8Id.price)
        assertEquals("$49.00", compareAt.text.toString())
        assertTrue(compareAt.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(screen.resources.getColor(R.color.base_dark_pink), screen.findViewById<TextView>(Theme8Id.salePrice).currentTextColor)
        assertEquals(2, activity.imagePager!!.adapter!!.count)
        assertEquals(View.VISIBLE, screen.findViewById<View>(Theme8Id.titles).visibility)
        assertEquals("1", screen.text(Theme8Id.amount))
        assertEquals("Add to cart", screen.text(Theme8Id.addtoCart))
    }

    @Test
    fun withoutCompareAtPriceTheSalePriceIsPlainAndOneMediaHidesTheIndicator() {
        val screen = open("p2").window.decorView
        val salePrice = screen.findViewById<TextView>(Theme8Id.salePrice)
        assertEquals(View.GONE, screen.findViewById<View>(Theme8Id.price).visibility)
        assertEquals(Gravity.START, salePrice.gravity and Gravity.START)
        assertEquals(screen.resources.getColor(R.color.color_69), salePrice.currentTextColor)
        assertEquals(View.GONE, screen.findViewById<View>(Theme8Id.titles).visibility)
    }

    @Test
    fun anUnknownProductClosesTheScreen() {
        assertTrue(open("nope").isFinishing)
    }

    @Test
    fun recentlyViewedListsEarlierProductsNewestFirstWithoutTheCurrentOne() {
        open("p2")
        open("p4")
        val list = open("p1").findViewById<RecyclerView>(Theme8Id.recentlyViewedRecycler)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Linen Shorts", (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.cardTitle)).text)
    }

    @Test
    fun recentlyViewedShowsAtMostTwentyAndHidesWhenOffOrEmpty() {
        repeat(25) { BelritoApplication.instance.addRecentlyViewed(Product()) }
        assertEquals(20, open("p1").findViewById<RecyclerView>(Theme8Id.recentlyViewedRecycler).adapter!!.itemCount)
        BelritoApplication.instance.getRecentlyViewedProducts().let { (it as ArrayList).clear() }
        assertEquals(View.GONE, open("p2").findViewById<View>(Theme8Id.recentlyViewedLy).visibility)
    }

    @Test
    fun backClosesTheScreen() {
        val activity = open("p1")
        activity.findViewById<View>(Theme8Id.backBtn).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun quantityChangesByOneAndNeverGoesBelowOne() {
        val activity = open("p1")
        val plus = activity.findViewById<View>(Theme8Id.plus)
        val minus = activity.findViewById<View>(Theme8Id.minus)
        minus.performClick()
        assertEquals("1", activity.amountText!!.text.toString())
        plus.performClick()
        plus.performClick()
        minus.performClick()
        assertEquals("2", activity.amountText!!.text.toString())
        theme().quantityHidden = true
        assertEquals(View.GONE, open("p1").findViewById<View>(Theme8Id.quantityRoot).visibility)
    }
}
