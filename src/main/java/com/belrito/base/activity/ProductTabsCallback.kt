package com.belrito.base.activity

import android.text.Html
import android.webkit.WebView
import android.widget.LinearLayout
import com.belrito.base.model.FontType
import com.belrito.base.model.Product
import com.belrito.base.util.AppUtils
import com.belrito.base.view.BelritoTextView
import io.realm.Realm
import kotlin.jvm.internal.Ref
import realmutil.RealmHelper

/**
 * Built with the product, it lays out the description and, once, each stored page and tab: its title, then its
 * body's HTML as text. Built with the flags, it is the pages callback: it builds the tabs once the tab queries are done.
 */
class ProductTabsCallback private constructor(
    private val activity: BaseProductDetailActivity,
    private val product: Product?,
    private val webView: WebView?,
    private val tabsLayout: LinearLayout?,
    private val isDone: Ref.BooleanRef?,
    private val isSuccess: Ref.BooleanRef?,
    private val target: ProductTabsCallback?
) {
    private var built = false

    constructor(activity: BaseProductDetailActivity, product: Product?, webView: WebView?, tabsLayout: LinearLayout?) :
        this(activity, product, webView, tabsLayout, null, null, null)

    constructor(activity: BaseProductDetailActivity, isDone: Ref.BooleanRef, isSuccess: Ref.BooleanRef, target: ProductTabsCallback) :
        this(activity, null, null, null, isDone, isSuccess, target)

    fun onComplete(success: Boolean) {
        if (target != null) {
            isDone!!.element = true
            if (isSuccess!!.element) {
                target.onComplete(true)
            }
            return
        }
        if (built) return
        built = true
        activity.loadProductInfo(product, webView, tabsLayout)
        val pages = RealmHelper.getThemeConfig(Realm.getDefaultInstance()).getPageServices()?.getItems().orEmpty().map {
            if ("PAGEID" == it.getType()) "gid://shopify/Page/" + it.getValue().getId()
            else BaseProductDetailActivity.getMetafieldReference(product, it.getValue().getNamespace(), it.getValue().getKey())
        }
        val tabs = product?.getTags().orEmpty().filter { it.contains("__tab") && it.contains(":") }.map { it.split(":")[1] }
        for (handle in (pages + tabs).distinct()) {
            val page = RealmHelper.getPage(handle) ?: continue
            tabsLayout?.addView(BelritoTextView(activity).apply {
                applyTypeface(AppUtils.getTypeface(FontType.MEDIUM.toString(), null), activity)
                text = page.title
            })
            tabsLayout?.addView(BelritoTextView(activity).apply {
                text = Html.fromHtml(page.body.orEmpty(), Html.FROM_HTML_MODE_COMPACT).trim()
            })
        }
    }
}
