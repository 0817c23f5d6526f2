package com.belrito.base.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.RequestQueue
import com.belrito.R
import com.belrito.base.model.Product
import com.belrito.base.view.BelritoTextView
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/** The shared part of the product detail screens; it hears EventBus from its creation on, while it is started. */
open class BaseProductDetailActivity : AppCompatActivity() {
    var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        requestQueue?.stop()
        super.onDestroy()
    }

    fun getContext(): Context = this

    /** Offers to pay [price] in four instalments; without a price the offer is hidden. */
    fun setupInstalment(layout: LinearLayout?, price: Double?, currencyCode: String?, title: BelritoTextView?, image: ImageView?) {
        layout?.visibility = if (price == null) View.GONE else View.VISIBLE
        if (price != null) {
            title?.text = getString(R.string.instalment_offer, String.format(Locale.US, "%.2f %s", price / 4, currencyCode))
        }
    }

    /** Loads the description into [webView] and shows it in [tabsLayout]. */
    fun loadProductInfo(product: Product?, webView: WebView?, tabsLayout: LinearLayout?) {
        webView?.loadDataWithBaseURL(null, product?.description ?: "", "text/html", "UTF-8", null)
        tabsLayout?.addView(webView)
    }

    companion object {
        /** The value of the product's metafield [namespace].[key] (a page gid), or "". */
        fun getMetafieldReference(product: Product?, namespace: String?, key: String?): String =
            product?.metafields?.firstOrNull { it.namespace == namespace && it.key == key }?.value ?: ""

        fun joinNames(names: List<String>?) = names?.joinToString(",") ?: ""
    }
}
