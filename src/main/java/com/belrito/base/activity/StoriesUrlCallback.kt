package com.belrito.base.activity

import com.belrito.base.util.AppUtils
import com.belrito.base.view.TouchyWebView
import io.realm.Realm
import realmutil.RealmHelper

/** Kind 0: loads the fetched stories page, or the built one, into [webView]. */
class StoriesUrlCallback(
    private val activity: BaseProductDetailActivity,
    private val productId: String?,
    private val webView: TouchyWebView,
    private val kind: Int
) {
    fun onResult(page: String?) = webView.loadDataWithBaseURL(
        "https://" + RealmHelper.getShopInfo(Realm.getDefaultInstance()).getDomain(),
        AppUtils.buildTolstoyHtml(activity.getContext(), page, productId),
        "text/html; charset=utf-8",
        "UTF-8",
        null
    )
}
