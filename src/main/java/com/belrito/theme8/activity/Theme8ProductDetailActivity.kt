/*
 * Shows one product's detail screen from data already stored in Realm, looking the product up by
 * the "productId" intent extra and finishing at once when it is not found. onCreate binds views in
 * a fixed order: the product is loaded first, then prices, variant selector, size chart, image
 * pager, subscription and customize rows, and only then recommendations and recently viewed
 * products, which read the product field. Reviews, tab pages, recommendations, size chart data and
 * the stories web view load asynchronously through callbacks that receive this activity or its
 * views. EventBus handlers react to variant selection, image jumps, image load failures and video
 * taps. The lifecycle methods pause and release the description web view and the pager's video
 * players.
 */
package com.belrito.theme8.activity

import baseres.SizeChartClickListener
import baseres.VariantSelector

import pager.PagerPositionRunnable

import callbacks.AddToCartAnimationListener
import callbacks.CustomizeClickListener
import callbacks.RebuyRequestFilter
import callbacks.RecommendedProductsCallback

import stock.VariantExtraInfo

import android.content.Intent
import android.graphics.Paint
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.belrito.BelritoApplication
import com.belrito.R
import com.belrito.base.activity.BaseProductDetailActivity
import com.belrito.base.activity.KiwiResponseListener
import com.belrito.base.activity.ProductTabsCallback
import com.belrito.base.activity.StoriesUrlCallback
import com.belrito.base.activity.TabFetchCallback
import com.belrito.base.activity.TolstoyJsInterface
import com.belrito.base.activity.TolstoyWebViewClient
import com.belrito.base.activity.VideoFullscreenActivity
import com.belrito.base.adapter.ProductDetailImagePagerAdapter
import com.belrito.base.adapter.RecommendedProductsAdapter
import com.belrito.base.model.FontType
import com.belrito.base.model.Integrations
import com.belrito.base.model.Media
import com.belrito.base.model.Product
import com.belrito.base.model.ProductInfoModel
import com.belrito.base.model.ProductTab
import com.belrito.base.model.Variant
import com.belrito.base.service.PageService
import com.belrito.base.service.ProductQueryDefinition
import com.belrito.base.service.RebuyResponseListener
import com.belrito.base.service.RecommendationsCallback
import com.belrito.base.service.ReviewResponseCallback
import com.belrito.base.service.TabQueryCallback
import com.belrito.base.service.TabQueryDefinition
import com.belrito.base.util.ActivityFunction
import com.belrito.base.util.AppUtils
import com.belrito.base.view.BelritoTextView
import com.belrito.base.view.ShopneyFavoriteView
import com.belrito.base.view.TouchyWebView
import com.belrito.base.view.VideoResultCallback
import com.bumptech.glide.Glide

import events.ProductDetailGoToVideoPageEvent
import events.ProductImageEvent
import events.VariantDeselectedEvent
import events.VariantImageLoadFailedEvent
import events.VariantSelectedEvent

import realmutil.RealmHelper

import io.realm.Realm
import io.swagger.client.api.IntegrationEndpointsApi
import io.swagger.client.model.ThemeConfigDTO

import queries.DelayedRunnable
import queries.QueryBuilder

import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref


import theme8listeners.DetailClickListener
import theme8listeners.ImagePageChangeListener
import theme8listeners.QuantityClickListener
import theme8listeners.ReviewCallback

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import network.RebuyQueue

import graphql.GraphId
import kiwi.KiwiCallback
import productimage.ImageOverlayHelper
import scroll.ToolbarScrollListener
import sizechart.SizeChart
import variantrow.VariantRowRunnable

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher

@ActivityFunction
open class Theme8ProductDetailActivity : BaseProductDetailActivity() {
    var variantBg: ViewGroup? = null
    /**
     * Set by onVariantSelectEvent and cleared by onVariantDeselectEvent; null means no variant is
     * currently chosen.
     */
    var selectedVariant: Variant? = null
    var detailScroll: NestedScrollView? = null
    var addToCartAnimation: LottieAnimationView? = null
    var addToCartRoot: ViewGroup? = null
    var feedbackLy: ViewGroup? = null
    var favoriteView: ShopneyFavoriteView? = null
    var shareLabel: BelritoTextView? = null
    var feedbackLabel: BelritoTextView? = null
    var productModel: ProductInfoModel? = null
    var customizeText: BelritoTextView? = null
    var customizeIcon: ImageView? = null
    var customizeLayout: LinearLayout? = null
    var relatedProductsRecycler: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    var recommendedAdapter: RecommendedProductsAdapter? = null
    var recommendedTitle: BelritoTextView? = null
    var noRecommendedView: View? = null
    var amountText: BelritoTextView? = null
    var plusButton: ImageView? = null
    var minusButton: ImageView? = null
    /**
     * Assigned once in onCreate after scanning every variant; its hasExtraInfo is true when at
     * least one variant has a non-empty extra info string, and that flag is copied into the
     * variant selector.
     */
    var variantInfo: VariantExtraInfo? = null
    var instalmentLayout: LinearLayout? = null
    var instalmentTitle: BelritoTextView? = null
    var instalmentImage: ImageView? = null
    /**
     * Built in onCreate with players and playerViews lists sized to mediaList; onPause and onStop
     * pause its players and onDestroy releases each non-null one.
     */
    var imagePagerAdapter: ProductDetailImagePagerAdapter? = null
    /**
     * Registered in onCreate and used only by the video event handler, which dereferences it with
     * !!, so that event must not arrive before onCreate has reached the registration.
     */
    var activityLauncher: ActivityResultLauncher<Intent>? = null
    var variantQuantityText: BelritoTextView? = null
    /**
     * Receives the price, quantity, vendor and add-to-cart views plus the tinted button
     * backgrounds, and in the block layout also the stock layout and the variant rows built for
     * it.
     */
    var variantSelector: VariantSelector? = null
    var variantQuantityIcon: ImageView? = null
    var priceText: BelritoTextView? = null
    var salePriceText: BelritoTextView? = null
    var unitPriceText: BelritoTextView? = null
    var productNameText: BelritoTextView? = null
    var vendorText: BelritoTextView? = null
    var addToCartText: BelritoTextView? = null
    var imagePager: ViewPager? = null
    var pagerIndicator: ScrollingPagerIndicator? = null
    /**
     * Read from the intent extra "productId"; it is the key for the Realm product lookup and for
     * the product reviews request.
     */
    var productId: String? = null
    /**
     * Created in onCreate and handed to the tab or product info loaders; paused and resumed with
     * the activity, then destroyed and set to null in onDestroy.
     */
    var descriptionWebView: WebView? = null
    var toolbarAlphaView: View? = null
    /**
     * Loaded from Realm in onCreate; every later step in onCreate and the event handlers
     * dereference it, which is why onCreate finishes and returns when it is null.
     */
    var product: Product? = null
    /**
     * The only request code onActivityResult acts on; any other code is passed to super and
     * otherwise ignored.
     */
    val ACTIVITY_REQUEST_CODE = 1
    var productInfoTabs: LinearLayout? = null
    var variantLayout: FrameLayout? = null
    var imageRoot: FrameLayout? = null
    /**
     * Starts empty and is the same list object handed to recommendedAdapter in onCreate.
     */
    val recommendedProducts = ArrayList<Product>()
    /**
     * Evaluated during instance construction, before onCreate runs, so the default Realm
     * configuration must already be set up by then; when true onCreate hides the quantity row and
     * its divider.
     */
    val hideQuantityFlag = RealmHelper.getThemeConfig(Realm.getDefaultInstance()).isQuantityHidden()

    /**
     * Requests recommended products for the current product and hands the results to one
     * RecommendedProductsCallback. With no product the activity finishes. When the theme config
     * disables recommendations the whole section is hidden. Otherwise the "rebuy" integration,
     * when active with a config, is queried over HTTP through Volley; in every other case a
     * GraphQL product query built from the product's id is enqueued. Both paths report to the same
     * callback object.
     */
    fun loadRecommendedProducts() {
        if (product == null) {
            finish()
            return
        }
        if (RealmHelper.getThemeConfig(Realm.getDefaultInstance()).isRecommendedProductsEnabled()) {
            val currentProduct = product
            val callback = RecommendedProductsCallback(this, 16)
            if (Integrations.isIntegrationActive("rebuy") && Integrations.getRebuyConfig() != null) {
                val rebuyModel = Integrations.getRebuyConfig()
                if (rebuyModel == null) {
                    callback.onResult(arrayOf<Any>(), false)
                } else {
                    // The URL lives in a shared holder so that both response listeners receive the
                    // same object and read the finished string, not the value it had when they
                    // were created.
                    val url = Ref.ObjectRef<String>()
                    url.element = "https://rebuyengine.com/api/v1/products/recommended"
                    // Only the exact type strings "similar", "topseller", "trending" and "custom"
                    // switch the endpoint; any other type, and "custom" with an empty custom id,
                    // keep the default recommended endpoint.
                    if (rebuyModel.getRecommendationType() == "similar") {
                        url.element = "https://rebuyengine.com/api/v1/products/similar_products"
                    } else if (rebuyModel.getRecommendationType() == "topseller") {
                        url.element = "https://rebuyengine.com/api/v1/products/top_sellers"
                    } else if (rebuyModel.getRecommendationType() == "trending") {
                        url.element = "https://rebuyengine.com/api/v1/products/trending_products"
                    } else if (rebuyModel.getRecommendationType() == "custom") {
                        if (!TextUtils.isEmpty(rebuyModel.getCustomId())) {
                            url.element = "https://rebuyengine.com/api/v1/custom/id/" + rebuyModel.getCustomId()
                        }
                    }
                    // Query parameters are appended in a fixed order. For type "trending", a limit
                    // of 8 and a product whose numeric id is 42, the endpoint is followed by
                    // ?key=<apiKey>&limit=8&shopify_product_ids=42&time=<current millis>, plus the
                    // customer id when one is stored.
                    url.element = url.element + "?key=" + Integrations.getIntegrationValue("rebuy", "apiKey")
                    url.element = "${url.element}&limit=${rebuyModel.getLimit()}"
                    if (currentProduct != null) {
                        url.element =
                            "${url.element}&shopify_product_ids=${AppUtils.toNumericIdString(currentProduct.getShopifyId())}"
                    }
                    // The current time in milliseconds makes every request URL distinct, so a
                    // response cached under an earlier URL is not reused.
                    url.element = url.element + "&time=" + System.currentTimeMillis()
                    // The customer parameter is added only when a customer is stored and has a
                    // non-empty id; otherwise the request is sent without it.
                    if (RealmHelper.getCustomer(Realm.getDefaultInstance()) != null && !TextUtils.isEmpty(
                            RealmHelper.getCustomer(
                                Realm.getDefaultInstance()
                            ).getShopifyCustomerId()
                        )
                    ) {
                        url.element = "${url.element}&shopify_customer_id=${
                            RealmHelper.getCustomer(
                                Realm.getDefaultInstance()
                            ).getShopifyCustomerId()
                        }"
                    }
                    // Volley's constructor takes the success listener before the error listener,
                    // so the first RebuyResponseListener handles the parsed JSON and the second
                    // handles failures; both report to the same callback and URL holder.
                    val jsonObjectRequest: JsonObjectRequest = JsonObjectRequest(
                        Request.Method.GET,
                        url.element,
                        null,
                        RebuyResponseListener(callback, url, 3),
                        RebuyResponseListener(url, callback, 4)
                    )
                    // The queue is created lazily on the application context and kept in
                    // RebuyQueue, so it is shared across detail screens and is not tied to this
                    // activity's lifetime.
                    if (RebuyQueue.requestQueue == null) {
                        RebuyQueue.requestQueue = Volley.newRequestQueue(
                            BelritoApplication.instance.applicationContext
                        )
                    }
                    // Requests in the shared queue that RebuyRequestFilter accepts are cancelled
                    // before the new request is added, so those earlier requests no longer deliver
                    // to their listeners.
                    RebuyQueue.requestQueue?.cancelAll(RebuyRequestFilter(11))
                    if (RebuyQueue.requestQueue == null) {
                        RebuyQueue.requestQueue = Volley.newRequestQueue(
                            BelritoApplication.instance.applicationContext
                        )
                    }
                    RebuyQueue.requestQueue?.add(jsonObjectRequest)
                }
            } else {
                // Used when the HTTP integration is not active: the product's id is wrapped in a
                // GraphId and a product query is enqueued on the GraphQL client, with
                // RecommendationsCallback forwarding to the same recommended-products callback.
                val id = GraphId(currentProduct!!.getShopifyId())
                val query = QueryBuilder.build(AppUtils.getQueryRoot(), ProductQueryDefinition(id, 0))
                BelritoApplication.instance.getGraphClient()
                    .queryGraph(query)
                    .enqueue(RecommendationsCallback(query, callback, 2))
            }
        } else {
            // Recommendations disabled in the theme config: the whole section is hidden and no
            // request is made.
            findViewById<View>(R.id.recommendedLy).visibility = View.GONE
        }
    }

    /**
     * Shows up to 20 recently viewed products, excluding the one on screen, in a horizontal list.
     * The application's list is copied before the current product is removed, so the stored
     * history is not changed here. When the history holds only this product the section stays
     * visible with an empty list and its title hidden. Example: 25 stored entries including this
     * product become 24 after removal, and the first 20 are shown. The sub-list is copied into a
     * new ArrayList so the adapter does not hold a view into the larger list.
     */
    fun loadRecentlyViewed() {
        if (RealmHelper.getAppConfig(Realm.getDefaultInstance()).isRecentlyViewedEnabled()) {
            BelritoApplication.instance.getRecentlyViewedProducts()
            if (BelritoApplication.instance.getRecentlyViewedProducts().size > 0) {
                val recyclerView = findViewById<RecyclerView>(R.id.recentlyViewedRecycler)
                recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                val recentlyViewedTitle = findViewById<BelritoTextView>(R.id.recentlyViewedRecyclerTitle)
                recentlyViewedTitle.applyTypeface(AppUtils.getTypeface(FontType.DEFAULT.toString(), null), this)
                findViewById<View>(R.id.recentlyViewedLy).visibility = View.VISIBLE
                findViewById<View>(R.id.recentlyViewedRecycler).visibility = View.VISIBLE
                val products = ArrayList(BelritoApplication.instance.getRecentlyViewedProducts())
                // remove deletes the first element equal to the current product; if the product is
                // not in the history nothing is removed.
                products.remove(product)
                if (products.size > 0) {
                    recentlyViewedTitle.visibility = View.VISIBLE
                } else {
                    recentlyViewedTitle.visibility = View.GONE
                }
                val recentlyViewedAdapter = RecommendedProductsAdapter(
                    this,
                    if (products.size > 20) ArrayList(products.subList(0, 20)) else products
                )
                recyclerView.adapter = recentlyViewedAdapter
                return
            }
        }
        // Reached when the feature is disabled in app config or the history is empty.
        findViewById<View>(R.id.recentlyViewedLy).visibility = View.GONE
    }

    /**
     * Fills the size chart row from a SizeChart model: the image is loaded with Glide or hidden
     * when the URL is empty, the label is underlined and keeps its layout text unless the model
     * has a title, and the row is made visible with a SizeChartClickListener carrying the model.
     * onCreate calls this directly when the sizing integration is not active.
     */
    fun bindSizeChart(sizeChartLayout: ViewGroup, model: SizeChart) {
        val sizeChartText = findViewById<BelritoTextView>(R.id.sizeChartTv)
        val chartImage = findViewById<ImageView>(R.id.sizeChartIv)
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            Glide.with(this).load(model.getImageUrl()).into(chartImage)
        } else {
            chartImage.visibility = View.GONE
        }
        sizeChartText.applyTypeface(AppUtils.getTypeface(FontType.DEFAULT.toString(), null), this)
        sizeChartText.paintFlags = sizeChartText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        sizeChartLayout.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(model.getTitle())) {
            sizeChartText.text = model.getTitle()
        }
        sizeChartLayout.setOnClickListener(
            SizeChartClickListener(
                11,
                this,
                model
            )
        )
    }

    /**
     * Acts only on request code 1 with RESULT_OK; it reads "lastPosition" (default 0) and, 100 ms
     * later, runs a PagerPositionRunnable with that position. data is dereferenced with !!, so a
     * RESULT_OK result must carry an intent. Results from activityLauncher go to
     * VideoResultCallback and do not arrive here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            val lastPosition = data!!.getIntExtra("lastPosition", 0)
            // Handler() with no arguments binds to the looper of the calling thread, which is the
            // main thread for this callback; the delay lets the activity come back to the
            // foreground before the runnable uses the position.
            Handler().postDelayed(
                PagerPositionRunnable(
                    lastPosition, 4, this
                ), 100
            )
        }
    }

    /**
     * Builds the whole screen. View lookups and typefaces come first, then the reviews request,
     * then the Realm product lookup; without a product the activity finishes and returns, so
     * nothing after that point runs. With a product it sets up tabs, prices, variants, size chart,
     * add-to-cart handling, the image pager, subscription and customize rows, recommendations,
     * recently viewed products, the activity result launcher and a delayed runnable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the enter animation pair applies to this screen; onPause
        // sets the matching exit pair.
        overridePendingTransition(R.anim.slide_in_top, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail_theme8)
        productId = intent.getStringExtra("productId")
        findViewById<BelritoTextView>(R.id.quantity_tv).applyTypeface(
            AppUtils.getTypeface(
                FontType.DEFAULT.toString(),
                null
            ), this
        )
        val quantityRoot = findViewById<ViewGroup>(R.id.quantityRoot)
        // When the theme hides quantity, the quantity root and its divider are removed from
        // layout; the amount text and buttons are still looked up and wired below.
        if (hideQuantityFlag) {
            quantityRoot.visibility = View.GONE
            findViewById<View>(R.id.quantityDivider).visibility = View.GONE
        }
        amountText = findViewById(R.id.amount)
        // The selected amount starts at 1 each time the screen is created.
        amountText?.text = "1"
        amountText?.applyTypeface(
            AppUtils.getTypeface(
                FontType.DEFAULT.toString(),
                null
            ), this
        )
        plusButton = findViewById(R.id.plus)
        minusButton = findViewById(R.id.minus)
        addToCartRoot = findViewById(R.id.addToCartRootLy)
        relatedProductsRecycler = findViewById(R.id.relatedProductsRecycler)
        recommendedTitle = findViewById(R.id.recommendedProductsRecyclerTitle)
        feedbackLy = findViewById(R.id.feedback_ly)
        recommendedTitle?.applyTypeface(
            AppUtils.getTypeface(
                FontType.DEFAULT.toString(),
                null
            ), this
        )
        recommendedTitle?.text = AppUtils.formatTitle(
            resources.getString(
                R.string.recommended_products_title
            )
        )
        layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The adapter is created over the still-empty recommendedProducts list and attached before
        // any recommendation request is made.
        recommendedAdapter = RecommendedProductsAdapter(this, recommendedProducts)
        noRecommendedView = findViewById(R.id.noRecommendedView)
        relatedProductsRecycler?.layoutManager = layoutManager
        relatedProductsRecycler?.adapter = recommendedAdapter
        shareLabel = findViewById(R.id.shareLbl)
        feedbackLabel = findViewById(R.id.feedbackLbl)
        vendorText = findViewById(R.id.vendorTv)
        vendorText?.applyTypeface(AppUtils.getTypeface(FontType.DEFAULT.toString(), null), this)
        shareLabel?.applyTypeface(AppUtils.getTypeface(FontType.DEFAULT.toString(), null), this)
        feedbackLabel?.applyTypeface(AppUtils.getTypeface(FontType.DEFAULT.toString(), null), this)
        addToCartAnimation = findViewById(R.id.addToCartAnimation)
        favoriteView = findViewById(R.id.favoriteLv)
        priceText = findViewById(R.id.price)
        instalmentLayout = findViewById(R.id.instalment_layout)
        instalmentTitle = findViewById(R.id.instalment_title)
        instalmentImage = findViewById(R.id.instalment_image)
        favoriteView?.setAnimation("favorite.json")
        salePriceText = findViewById(R.id.salePrice)
        unitPriceText = findViewById(R.id.unitPrice)
        val summaryLayout = findViewById<ViewGroup>(R.id.summaryLy)
        productNameText = findViewById(R.id.product_name)
        val shareImage = findViewById<ImageView>(R.id.share)
        val backBtn = findViewById<FrameLayout>(R.id.backBtn)
        val menuIcon = findViewById<FrameLayout>(R.id.menu_button)
        imagePager = findViewById(R.id.image_pager)
        pagerIndicator = findViewById(R.id.titles)
        addToCartText = findViewById(R.id.addtoCart)
        val feedbackImage = findViewById<ImageView>(R.id.feedback)
        productInfoTabs = findViewById(R.id.product_info_tabs)
        variantLayout = findViewById(R.id.variant_layout)
        imageRoot = findViewById(R.id.imageRootLy)
        variantBg = findViewById(R.id.variant_bg)
        detailScroll = findViewById(R.id.detail_scroll)
        productNameText?.applyTypeface(
            AppUtils.getTypeface(
                FontType.MEDIUM.toString(),
                null
            ), this
        )
        salePriceText?.applyTypeface(
            AppUtils.getTypeface(
                FontType.DEFAULT.toString(),
                null
            ), this
        )
        unitPriceText?.applyTypeface(
            AppUtils.getTypeface(
                FontType.DEFAULT.toString(),
                null
            ), this
        )
        priceText?.applyTypeface(AppUtils.getTypeface(FontType.DEFAULT.toString(), null), this)
        addToCartText?.setTextColor(AppUtils.getButtonTextColor())
        addToCartText?.applyTypeface(AppUtils.getTypeface(FontType.MEDIUM.toString(), null), this)
        addToCartText?.setSpacing(0.125f)
        // Favorite, share, feedback, back and later the add-to-cart, subscription and review rows
        // each get their own DetailClickListener carrying a distinct integer.
        favoriteView?.setOnClickListener(DetailClickListener(this, 3))
        shareImage.setOnClickListener(DetailClickListener(this, 4))
        backBtn.visibility = View.VISIBLE
        // Feedback visibility follows the app config; the feedback image listener is attached
        // either way.
        if (RealmHelper.getAppConfig(Realm.getDefaultInstance()).isFeedbackEnabled()) {
            feedbackLy?.visibility = View.VISIBLE
        } else {
            feedbackLy?.visibility = View.GONE
        }
        feedbackImage.setOnClickListener(DetailClickListener(this, 5))
        backBtn.setOnClickListener(DetailClickListener(this, 6))
        toolbarAlphaView = findViewById(R.id.toolbarAlphaView)
        // The toolbar overlay starts fully transparent; ToolbarScrollListener is registered on the
        // scroll view's tree observer and is called on every scroll change.
        toolbarAlphaView?.alpha = 0f
        detailScroll?.viewTreeObserver?.addOnScrollChangedListener(ToolbarScrollListener(this, 1))
        val tolstoyWebView = findViewById<TouchyWebView>(R.id.tolstoyWebview)
        val productId = productId
        // The stories web view is enabled only when the "tolstoy" integration is active and its
        // "enableOnPdp" value is exactly the string "true"; any other value, including "TRUE" or
        // null, hides the view.
        if (Integrations.isIntegrationActive("tolstoy") && "true" == Integrations.getIntegrationValue("tolstoy", "enableOnPdp")) {
            tolstoyWebView.settings.javaScriptEnabled = true
            tolstoyWebView.settings.domStorageEnabled = true
            tolstoyWebView.webViewClient = TolstoyWebViewClient(0)
            // With a configured stories URL the page is fetched asynchronously and
            // StoriesUrlCallback receives the product id and web view; otherwise HTML is built
            // locally and loaded with the shop domain as base URL, so relative links and storage
            // resolve against that domain.
            if (!TextUtils.isEmpty(Integrations.getIntegrationValue("tolstoy", "androidStoriesUrl"))) {
                AppUtils.fetchUrl(
                    Integrations.getIntegrationValue(
                        "tolstoy",
                        "androidStoriesUrl"
                    ), StoriesUrlCallback(this, productId, tolstoyWebView, 0)
                )
            } else {
                val rawData = AppUtils.buildTolstoyHtml(getContext(), null, productId)
                tolstoyWebView.loadDataWithBaseURL(
                    "https://" + RealmHelper.getShopInfo(Realm.getDefaultInstance()).getDomain(),
                    rawData,
                    "text/html; charset=utf-8",
                    "UTF-8",
                    null
                )
            }
            // The bridge object is exposed to page scripts under the name "Android", with this
            // activity passed for both of its first two arguments.
            tolstoyWebView.addJavascriptInterface(
                TolstoyJsInterface(this, this, tolstoyWebView),
                "Android"
            )
        } else {
            tolstoyWebView.visibility = View.GONE
        }
        val topCommentText = findViewById<BelritoTextView>(R.id.top_comment_number)
        topCommentText.applyTypeface(
            AppUtils.getTypeface(
                FontType.DEFAULT.toString(),
                null
            ), this
        )
        val topRatingLayout = findViewById<LinearLayout>(R.id.topRatingBarLinearLayoutRB)
        val topRatingBar = findViewById<MaterialRatingBar>(R.id.topRatingBar)
        val mainRatingBar = findViewById<MaterialRatingBar>(R.id.rating)
        // Both rating bars are made display-only with 0.1 steps and a zero rating, and the top
        // rating row is hidden; ReviewCallback receives the row, the count text and both bars.
        topRatingLayout.visibility = View.GONE
        topRatingBar.setIsIndicator(true)
        topRatingBar.isActivated = false
        topRatingBar.stepSize = 0.1f
        topRatingBar.rating = 0f
        mainRatingBar.setIsIndicator(true)
        mainRatingBar.isActivated = false
        mainRatingBar.stepSize = 0.1f
        mainRatingBar.rating = 0f
        if (Integrations.isFeatureActive("review")) {
            val callback = ReviewCallback(
                this,
                topRatingLayout,
                topCommentText,
                mainRatingBar,
                topRatingBar
            )
            // The token and a fresh random request id are set on the application-wide API client
            // before the call; the id is added as a default header, so it stays on that shared
            // client after this request. Any exception is swallowed, leaving both ratings at zero
            // and the top row hidden.
            try {
                val application = BelritoApplication.instance
                val apiClient = application.apiClient
                val api = IntegrationEndpointsApi(apiClient)
                apiClient.setApiToken(application.apiToken)
                val requestId = UUID.randomUUID().toString()
                apiClient.addDefaultHeader("x-shopney-request-id", requestId)
                api.getProductReviews(
                    productId,
                    ReviewResponseCallback(
                        productId,
                        requestId,
                        callback,
                        1
                    )
                )
            } catch (ignored: Exception) {
            }
        }
        val ratingLayout = findViewById<LinearLayout>(R.id.ratingBarLinearLayoutRB)
        ratingLayout.visibility = View.GONE
        // With reviews active, the lower rating row is shown with the write-review label and a
        // click listener; without them it stays hidden.
        if (Integrations.isFeatureActive("review")) {
            val ratingText = findViewById<BelritoTextView>(R.id.comment_number)
            ratingText.applyTypeface(AppUtils.getTypeface(FontType.DEFAULT.toString(), null), this)
            ratingLayout.visibility = View.VISIBLE
            ratingText.text =
                BelritoApplication.instance.resources.getString(R.string.review_list_action_button_title_write)
            ratingLayout.setOnClickListener(DetailClickListener(this, 0))
        }
        // The product comes from the default Realm instance; a null result finishes the activity
        // and returns before any of the code after this if-else runs.
        product = RealmHelper.getProduct(Realm.getDefaultInstance(), productId)
        if (product == null) {
            finish()
            return
        } else {
            val tabsLayout = productInfoTabs
            descriptionWebView = WebView(this)
            val tabWebView = descriptionWebView
            val currentProduct = product
            // With product tabs enabled, two preparation phases run: missing pages are fetched and
            // missing tab records are queried. isDoneRef and isSuccessRef are shared with the
            // callbacks of both phases. Trace with no missing pages and no missing tabs: isDoneRef
            // becomes true while isSuccessRef is still false, so nothing fires; then isSuccessRef
            // becomes true, isDoneRef is already true, and onComplete(true) runs once. With tabs
            // disabled, loadProductInfo fills the views synchronously instead.
            if (RealmHelper.getThemeConfig(Realm.getDefaultInstance()).isProductTabsEnabled()) {
                tabsLayout?.setPadding(0, 0, 0, AppUtils.dpToPx(8, this))
                val tabsCallback = ProductTabsCallback(
                    this,
                    currentProduct,
                    tabWebView,
                    tabsLayout
                )
                val isDoneRef = Ref.BooleanRef()
                val isSuccessRef = Ref.BooleanRef()
                // Page GIDs are collected from the theme's page services: "PAGEID" entries build a
                // page GID from the item's id, "PAGEREF_METAFIELD" entries read a page reference
                // from the product's metafield. Only pages not already stored in Realm are added,
                // and duplicates are kept.
                val pageGids = ArrayList<String>()
                val pageServices = RealmHelper.getThemeConfig(Realm.getDefaultInstance()).getPageServices()
                if (pageServices?.getItems() != null) {
                    val pageItems = pageServices.getItems()
                    if (!pageItems.isEmpty()) {
                        pageItems.forEach {
                            if ("PAGEID" == it.getType()) {
                                val gid = "gid://shopify/Page/" + it.getValue().getId()
                                if (RealmHelper.getPage(gid) == null) {
                                    pageGids.add(gid)
                                }
                            } else if ("PAGEREF_METAFIELD" == it.getType()) {
                                val pageRef = BaseProductDetailActivity.getMetafieldReference(
                                    currentProduct,
                                    it.getValue().getNamespace(),
                                    it.getValue().getKey()
                                )
                                if (!TextUtils.isEmpty(pageRef) && RealmHelper.getPage(pageRef) == null) {
                                    pageGids.add(pageRef)
                                }
                            }
                        }
                    }
                }
                if (!pageGids.isEmpty()) {
                    PageService.fetchPages(pageGids, ProductTabsCallback(this, isDoneRef, isSuccessRef, tabsCallback))
                } else {
                    isDoneRef.element = true
                    if (isSuccessRef.element) {
                        tabsCallback.onComplete(true)
                    }
                }
                val tabIds = ArrayList<String>()
                // Tags containing "__tab" and a colon yield a handle: the text after the first
                // colon up to the next one. For "size__tab:fit" the handle is "fit"; for
                // "a__tab:b:c" it is "b". Only handles without a stored ProductTab are queried.
                currentProduct?.getTags()?.forEach {
                    if (it.contains("__tab") && it.contains(":")) {
                        val tabHandle = it.split(":")[1]
                        val existingTab = Realm.getDefaultInstance().where(ProductTab::class.java)
                            .equalTo("handle", tabHandle).findFirst()
                        if (existingTab == null) {
                            tabIds.add(tabHandle)
                        }
                    }
                }
                if (!tabIds.isEmpty()) {
                    // One counter, starting at the number of tab handles, is shared by every
                    // TabFetchCallback, so all queries decrement the same value.
                    val remainingTabs = Ref.ObjectRef<AtomicInteger>()
                    remainingTabs.element = AtomicInteger(tabIds.size)
                    tabIds.forEach { tabId ->
                        val callback = TabFetchCallback(
                            this,
                            remainingTabs,
                            isSuccessRef,
                            isDoneRef,
                            tabsCallback
                        )
                        val query = QueryBuilder.build(
                            AppUtils.getQueryRoot(),
                            TabQueryDefinition(tabId, 15)
                        )
                        BelritoApplication.instance.getGraphClient().queryGraph(query)
                            .enqueue(TabQueryCallback(callback, 2))
                    }
                } else {
                    isSuccessRef.element = true
                    if (isDoneRef.element) {
                        tabsCallback.onComplete(true)
                    }
                }
            } else {
                loadProductInfo(currentProduct, tabWebView, tabsLayout)
            }
            // Instalment info is first set from the product price and currency;
            // onVariantSelectEvent recomputes it from the chosen variant.
            setupInstalment(
                instalmentLayout,
                product?.getPriceValue(),
                product?.getCurrencyCode(),
                instalmentTitle,
                instalmentImage
            )
            // Scans every variant; hasExtraInfo ends up true if at least one has a non-empty extra
            // info string, and stays false for an empty or null variant list.
            val variantsList = product?.getVariants()
            val variantInfo = VariantExtraInfo()
            variantInfo.hasExtraInfo = false
            RealmHelper.getThemeConfig(Realm.getDefaultInstance()).getLowStockLimit()
            variantsList?.forEach { variant ->
                if (variant?.getQuantityAvailable() != null) {
                    variant.getQuantityAvailable()
                }
                if (!TextUtils.isEmpty(variant?.getExtraInfo())) {
                    variantInfo.hasExtraInfo = true
                }
            }

            this.variantInfo = variantInfo

            val variantQuantityContainer =
                findViewById<ViewGroup>(R.id.variant_quantity_layout)
            val noStockContainer = findViewById<ViewGroup>(R.id.no_variant_stock_layout)

            // && binds tighter than ||, so this reads (a single variant whose first selected
            // option has an empty value) or hasNoVariants. Example: one variant with options
            // [Title=""] selects the no-variant container. The same expression is evaluated again
            // for the stock layout and for hiding the variant area, so the three decisions agree.
            if (product?.getVariants()?.size == 1 && product?.getVariants()?.get(
                    0
                )?.getSelectedOptions() != null
                && product?.getVariants()
                    ?.get(0)?.getSelectedOptions()?.size!! > 0
                && TextUtils.isEmpty(
                    product?.getVariants()
                        ?.get(
                            0
                        )?.getSelectedOptions()?.get(0)?.getValue()
                ) || AppUtils.hasNoVariants(
                    product
                )
            ) {
                noStockContainer.visibility = View.VISIBLE
                variantQuantityText = noStockContainer.findViewById(R.id.variantQuantityTv)
                variantQuantityIcon = noStockContainer.findViewById(R.id.variantQuantityIv)
            } else {
                variantQuantityContainer.visibility = View.VISIBLE
                variantQuantityText = variantQuantityContainer.findViewById(R.id.variantQuantityTv)
                variantQuantityIcon = variantQuantityContainer.findViewById(R.id.variantQuantityIv)
            }

            variantQuantityText?.applyTypeface(
                AppUtils.getTypeface(FontType.DEFAULT.toString(), null),
                this
            )

            if (!TextUtils.isEmpty(product?.getTitle())) {
                productNameText?.text = product?.getTitle()
            }

            // A non-empty compare-at price is shown struck through next to the sale price in
            // base_dark_pink; otherwise it is hidden and the sale price is start-aligned in
            // color_69.
            if (!TextUtils.isEmpty(product?.getCompareAtPrice())) {
                priceText?.visibility = View.VISIBLE
                priceText?.text = product?.getCompareAtPrice()
                priceText?.paintFlags = priceText?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
                salePriceText?.setTextColor(resources.getColor(R.color.base_dark_pink))
            } else {
                priceText?.visibility = View.GONE
                salePriceText?.gravity = Gravity.START
                salePriceText?.setTextColor(resources.getColor(R.color.color_69))
            }

            if (!TextUtils.isEmpty(product?.getPrice())) {
                salePriceText?.visibility = View.VISIBLE
                salePriceText?.text = product?.getPrice()
            } else {
                salePriceText?.visibility = View.GONE
            }

            favoriteView?.setFavorite(product!!.isFavorite())
            // The add-to-cart background is tinted with the theme color and the notify-me
            // background with the button text color; both are handed to the variant selector.
            val cartButton =
                resources.getDrawable(R.drawable.addtocard_button_theme8)
            AppUtils.tintDrawable(cartButton, AppUtils.getThemeColor())
            val notifyButton = resources.getDrawable(R.drawable.notify_me_button_bg)
            AppUtils.tintDrawable(notifyButton, AppUtils.getButtonTextColor())

            variantSelector =
                VariantSelector(getContext(), product!!).apply {
                    addToCartButton = addToCartText
                    salePriceView = salePriceText
                    unitPriceView = unitPriceText
                    priceView = priceText
                    addToCartBackground = cartButton
                    notifyMeBackground = notifyButton
                    quantityView = variantQuantityText
                    quantityIconView = variantQuantityIcon
                    vendorView = vendorText
                    hasExtraInfo = variantInfo.hasExtraInfo
                }

            val hasNoVariantLayout = product?.getVariants()?.size == 1 &&
                    product?.getVariants()?.get(0)?.getSelectedOptions() != null &&
                    product?.getVariants()?.get(0)?.getSelectedOptions()?.size!! > 0 &&
                    TextUtils.isEmpty(product?.getVariants()?.get(0)?.getSelectedOptions()
                        ?.get(0)
                        ?.getValue()) ||
                    AppUtils.hasNoVariants(product)

            // The stock layout is chosen by the same rule that picked which quantity container was
            // made visible.
            variantSelector?.stockLayout = if (hasNoVariantLayout) {
                findViewById(R.id.no_variant_stock_layout)
            } else {
                findViewById(R.id.variant_quantity_layout)
            }

            val selectorType =
                RealmHelper.getThemeConfig(Realm.getDefaultInstance()).getVariantSelectorType()!!

            variantSelector?.apply {
                // For the BLOCK selector type, a vertical container gets a divider and one
                // inflated row per variant type. Inside apply, this is the VariantSelector, so
                // each VariantRowRunnable receives the selector; it runs 200 ms later on the main
                // looper, after updateState has already been called. Padding then depends on the
                // stock layout: hidden gives the variant area 20 dp bottom padding, visible gives
                // the stock layout's parent 20 dp top padding. Other selector types use
                // createVariantViews on the variant layout.
                if (selectorType == ThemeConfigDTO.VariantSelectorTypeEnum.BLOCK.getValue()) {
                    layoutType = "type1"
                    val linearLayout = LinearLayout(context)
                    linearLayout.orientation = LinearLayout.VERTICAL
                    linearLayout.gravity = Gravity.CENTER
                    val divider: View = LayoutInflater.from(context).inflate(
                        R.layout.layout_divider,
                        linearLayout,
                        false /* attachToRoot */
                    )
                    variantLayout?.addView(linearLayout)
                    linearLayout.addView(divider)
                    product.getVariantTypes()?.forEach { variantType ->
                        val variantRow: View = LayoutInflater.from(context).inflate(
                            R.layout.item_variant_type_1,
                            linearLayout,
                            false /* attachToRoot */
                        )
                        val rowLayout = variantRow as LinearLayout
                        val typeTextView = rowLayout.findViewById<BelritoTextView>(R.id.variantTypeTv)
                        typeTextView.applyTypeface(AppUtils.getTypeface(FontType.DEFAULT.toString(), null), context)
                        typeTextView.text = variantType.getName()
                        val variantRecyclerView =
                            rowLayout.findViewById<RecyclerView>(R.id.variantInfoRv)
                        variantRecyclerView.layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(
                            VariantRowRunnable(
                                variantRecyclerView,
                                this,
                                variantType,
                                linearLayout,
                                rowLayout,
                                1
                            ), 200
                        )
                    }
                    updateState()
                    if (stockLayout != null && stockLayout?.visibility != View.VISIBLE) {
                        variantLayout?.setPadding(
                            variantLayout?.paddingLeft!!,
                            variantLayout?.paddingTop!!,
                            variantLayout?.paddingRight!!,
                            AppUtils.dpToPx(20, context)
                        )
                    } else if (stockLayout != null && stockLayout?.visibility == View.VISIBLE) {
                        (stockLayout?.parent as ViewGroup).setPadding(
                            (stockLayout?.parent as ViewGroup).paddingLeft,
                            AppUtils.dpToPx(20, context),
                            (stockLayout?.parent as ViewGroup).paddingRight,
                            (stockLayout?.parent as ViewGroup).paddingBottom
                        )
                    }
                } else {
                    createVariantViews(variantLayout!!)
                }
            }

            val hasNoVariantChoice = product?.getVariants()?.size == 1 &&
                    product?.getVariants()?.get(0)?.getSelectedOptions() != null &&
                    product?.getVariants()?.get(0)?.getSelectedOptions()?.size!! > 0 &&
                    TextUtils.isEmpty(product?.getVariants()?.get(0)?.getSelectedOptions()
                        ?.get(0)
                        ?.getValue()) ||
                    AppUtils.hasNoVariants(product)

            // Products with no real variant choice hide both the variant area and the size chart
            // row.
            if (hasNoVariantChoice) {
                variantLayout?.visibility = View.GONE
                findViewById<View>(R.id.sizeChartLy).visibility = View.GONE
            } else {
                variantLayout?.visibility = View.VISIBLE
                val sizeChartLayout = findViewById<ViewGroup>(R.id.sizeChartLy)
                // With size charts active, a null model hides the row and clears its listener.
                // When the "kiwi" integration is active, the model URL is replaced with a sizing
                // request built from shop domain, collections, tags, numeric product id, vendor
                // and type, and the row is filled later by KiwiCallback; otherwise bindSizeChart
                // fills it at once.
                if (Integrations.isFeatureActive("sizechart")) {
                    val sizeChartModel = Integrations.getSizeChart(product)
                    if (sizeChartModel == null) {
                        sizeChartLayout.visibility = View.GONE
                        sizeChartLayout.setOnClickListener(null)
                    } else {
                        if (Integrations.isIntegrationActive("kiwi")) {
                            val collections = product?.getCollections()
                            val shopDomain = RealmHelper.getShopInfo(Realm.getDefaultInstance()).getDomain()
                            val url = Uri.Builder()
                                .scheme("https")
                                .authority("app.kiwisizing.com")
                                .appendPath("size")
                                .appendQueryParameter("shop", shopDomain)
                                .appendQueryParameter(
                                    "collections",
                                    BaseProductDetailActivity.joinNames(collections)
                                )
                                .appendQueryParameter(
                                    "tags",
                                    BaseProductDetailActivity.joinNames(product?.getTags())
                                )
                                .appendQueryParameter(
                                    "product",
                                    AppUtils.toNumericId(
                                        GraphId(
                                            product?.getShopifyId()
                                        )
                                    ).toString()
                                )
                                .appendQueryParameter("vendor", product?.getVendor())
                                .appendQueryParameter("type", product?.getProductType())
                                .appendQueryParameter("source", "shopney")
                                .build()
                                .toString()
                            sizeChartModel.setUrl(url)

                            val callback = KiwiCallback(this, sizeChartLayout, sizeChartModel, 21)
                            val stringRequest = StringRequest(
                                Request.Method.GET,
                                sizeChartModel.getUrl(),
                                KiwiResponseListener(callback),
                                KiwiResponseListener(callback)
                            )
                            // Volley's DefaultRetryPolicy here means a 30 000 ms first timeout,
                            // one retry, and a backoff multiplier of 1, so the retry waits up to
                            // 30 000 + 30 000 × 1 = 60 000 ms.
                            stringRequest.retryPolicy = DefaultRetryPolicy(30000, 1, 1F)
                            // requestQueue is created lazily from this activity's context the
                            // first time a sizing request is needed and is reused afterwards.
                            if (requestQueue == null) {
                                requestQueue = Volley.newRequestQueue(getContext())
                            }
                            requestQueue?.add(stringRequest)
                        } else {
                            bindSizeChart(sizeChartLayout, sizeChartModel)
                        }
                    }
                } else {
                    sizeChartLayout.visibility = View.GONE
                }
            }

            // Inside apply, this is the animation view, so AddToCartAnimationListener is given the
            // LottieAnimationView, not the activity.
            addToCartAnimation?.apply {
                setAnimation("addtocart.json")
                val animationListener = AddToCartAnimationListener(
                    this,
                    2
                )
                addAnimatorListener(animationListener)
            }

            addToCartText?.setOnClickListener(DetailClickListener(this, 2))
            plusButton?.setOnClickListener(QuantityClickListener(this, 1))
            minusButton?.setOnClickListener(QuantityClickListener(this, 2))
        }
        // Reached only with a loaded product. hasVideo becomes true as soon as any media item has
        // type "Video".
        var hasVideo = false
        for (media in product!!.getMediaList()) {
            if ("Video" == media.getMediaType()) {
                hasVideo = true
                break
            }
        }
        // The pager height is set from the screen width: SQUARE gives height = width, anything
        // else 1.25 × width, so a 1080 px wide screen gives 1350 px.
        val params = imagePager!!.layoutParams
        if ("SQUARE" == RealmHelper.getThemeConfig(Realm.getDefaultInstance()).getImageRatio()) {
            params.height = AppUtils.getScreenWidth(getContext())
        } else {
            params.height = (AppUtils.getScreenWidth(getContext()) * 1.25).toInt()
        }
        product!!.getImages()
        // players and playerViews get one null entry per media item so their indices line up with
        // mediaList; onDestroy releases whichever entries are non-null.
        imagePagerAdapter = ProductDetailImagePagerAdapter().apply {
            imageRatio = RealmHelper.getThemeConfig(Realm.getDefaultInstance()).getImageRatio()
            players = ArrayList()
            playerViews = ArrayList()
            mediaList = product?.getMediaList()
            activity = this@Theme8ProductDetailActivity
            detailProduct = product
            for (media in mediaList) {
                players.add(null)
                playerViews.add(null)
            }
        }
        imagePager!!.adapter = imagePagerAdapter
        // The offscreen page limit is set explicitly only when the product has at least one video.
        if (hasVideo) {
            imagePager!!.offscreenPageLimit = 1
        }
        imagePager!!.addOnPageChangeListener(ImagePageChangeListener(this))
        // Start the pager on the image of a product's only variant
        val pagerProduct = product!!
        val pager = imagePager!!
        // Only the first image of the single variant is matched. The loop does not stop at a
        // match, so the last media item with that id wins, and indexOf returns the first element
        // equal to it; with no match the pager stays at index 0.
        if (pagerProduct.getVariants().size == 1) {
            if (pagerProduct.getVariants()[0].getImages() != null) {
                if (pagerProduct.getVariants()[0].getImages().size > 0) {
                    if ((pager.adapter as ProductDetailImagePagerAdapter).mediaList != null) {
                        val imageId = pagerProduct.getVariants()[0].getImages()[0].getId()
                        var selectedIndex = 0
                        for (media in (pager.adapter as ProductDetailImagePagerAdapter).mediaList) {
                            if (media.getId() == imageId) {
                                selectedIndex = (pager.adapter as ProductDetailImagePagerAdapter).mediaList.indexOf(media)
                            }
                        }
                        pager.currentItem = selectedIndex
                    }
                }
            }
        }
        // The indicator is attached after the initial page is chosen and is hidden when the
        // product has fewer than two media items.
        pagerIndicator!!.attachToPager(imagePager!!, ViewPagerAttacher())
        pagerIndicator!!.setSelectedDotColor(AppUtils.getThemeColor())
        pagerIndicator!!.setDotColor(resources.getColor(R.color.base_indicator))
        if (product!!.getMediaList() != null && product!!.getMediaList().size < 2) {
            pagerIndicator!!.visibility = View.GONE
        }
        val subscriptionLayout = findViewById<LinearLayout>(R.id.subscriptionLy)
        // The subscription row appears only when the feature is active and the first selling plan
        // group and its first plan exist; its label is that group's name, tinted with the theme
        // color.
        if (Integrations.isFeatureActive("subscription")
            && product?.getSellingPlanGroups() != null
            && !product?.getSellingPlanGroups()
                .isNullOrEmpty()
            && product?.getSellingPlanGroups()!![0] != null
            && product?.getSellingPlanGroups()!![0].getSellingPlans()
            != null
            && product?.getSellingPlanGroups()!![0].getSellingPlans()[0] != null
        ) {
            val subscriptionImage = findViewById<ImageView>(R.id.subscriptionIv)
            val subscriptionText = findViewById<BelritoTextView>(R.id.subscriptionTv)
            subscriptionText.applyTypeface(
                AppUtils.getTypeface(
                    FontType.MEDIUM.toString(),
                    null
                ), this
            )
            subscriptionText.setTextColor(AppUtils.getThemeColor())
            subscriptionImage.setColorFilter(
                AppUtils.getThemeColor(),
                PorterDuff.Mode.SRC_IN
            )
            subscriptionText.text = product?.getSellingPlanGroups()!![0].getName()
            subscriptionLayout.visibility = View.VISIBLE
            subscriptionLayout.setOnClickListener(DetailClickListener(this, 1))
        } else {
            subscriptionLayout.visibility = View.GONE
        }
        customizeLayout = findViewById(R.id.customizeLy)
        customizeText = findViewById(R.id.customizeTv)
        customizeIcon = findViewById(R.id.customizeIv)
        customizeText?.applyTypeface(
            AppUtils.getTypeface(
                FontType.MEDIUM.toString(),
                null
            ), this
        )
        customizeText?.setTextColor(AppUtils.getThemeColor())
        customizeIcon?.setColorFilter(
            AppUtils.getThemeColor(),
            PorterDuff.Mode.SRC_IN
        )
        // Customize is offered for available products carrying the product tag but not the design
        // tag while that integration is active. Add-to-cart is hidden only when "hideAddToCart" is
        // exactly "true", and the customize listener receives the numeric product id; the
        // customize row's visibility is not changed in this branch. Otherwise add-to-cart is shown
        // and customize is hidden.
        if (Integrations.isIntegrationActive("zakeke")
            && product!!.getAllTags().contains("zakeke-product-tag")
            && !product!!.getAllTags().contains("zakeke-design-tag")
            && product!!.isAvailableForSale()
        ) {
            if ("true" == Integrations.getIntegrationValue("zakeke", "hideAddToCart")) {
                addToCartRoot!!.visibility = View.GONE
            }
            customizeLayout!!.setOnClickListener(
                CustomizeClickListener(
                    6,
                    this,
                    AppUtils.toNumericId(
                        GraphId(
                            product!!.getShopifyId()
                        )
                    ).toString()
                )
            )
        } else {
            addToCartRoot!!.visibility = View.VISIBLE
            customizeLayout!!.visibility = View.GONE
        }
        // Recommendations and recently viewed products are loaded before this product is added to
        // the history, so it is recorded only after the section has been built.
        loadRecommendedProducts()
        loadRecentlyViewed()
        BelritoApplication.instance.addRecentlyViewed(product)
        // Registration happens in onCreate because the Activity Result API requires registering
        // before the activity reaches STARTED.
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            VideoResultCallback(this)
        )
        ImageOverlayHelper.addOverlay(
            product,
            imageRoot,
            false,
            1f
        )
        // Posted on the add-to-cart root, so the runnable runs on the UI thread about 500 ms after
        // the view is attached.
        addToCartRoot!!.postDelayed(DelayedRunnable(this, 5), 500)
    }

    /**
     * The description web view is destroyed and cleared, and every non-null video player is
     * released before super.onDestroy.
     */
    override fun onDestroy() {
        if (descriptionWebView != null) {
            descriptionWebView!!.destroy()
            descriptionWebView = null
        }
        if (favoriteView != null) {
            favoriteView = null
        }
        if (imagePagerAdapter != null) {
            val list = imagePagerAdapter!!.players
            if (list != null && list.size > 0) {
                for (player in list) {
                    player?.release()
                }
            }
        }
        super.onDestroy()
    }

    /**
     * Moves the pager to the media item whose URL matches the event's URL with everything from the
     * first "?" removed. Example: "a.jpg?v=2" matches a media URL "a.jpg?v=1" because both reduce
     * to "a.jpg". The first match wins; with no match, an empty URL or no adapter the pager does
     * not move.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProductImageEvent) {
        if (!TextUtils.isEmpty(event.imageUrl)) {
            if (imagePagerAdapter != null) {
                val media: List<Media>? = imagePagerAdapter!!.mediaList
                var currentImageIndex: Int? = null
                if (media != null && event.imageUrl != null) {
                    val imagePath =
                        event.imageUrl!!.split("?").toTypedArray()[0]
                    for (model in media) {
                        if (model.getUrl() != null && imagePath == model.getUrl()
                                .split("?").toTypedArray()[0]
                        ) {
                            currentImageIndex = media.indexOf(model)
                            break
                        }
                    }
                }
                if (currentImageIndex != null) {
                    imagePager!!.currentItem = currentImageIndex
                }
            }
        }
    }

    /**
     * Web view and video players are paused before super.onPause; the exit animation pair is
     * applied afterwards and mirrors the enter pair set in onCreate.
     */
    override fun onPause() {
        if (descriptionWebView != null) {
            descriptionWebView!!.onPause()
        }
        if (imagePagerAdapter != null) {
            imagePagerAdapter!!.pausePlayers()
        }
        super.onPause()
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down)
    }

    override fun onResume() {
        super.onResume()
        // The web view is resumed after super.onResume, matching the pause done in onPause.
        if (descriptionWebView != null) {
            descriptionWebView!!.onResume()
        }
    }

    override fun onStop() {
        // Players are paused again in onStop, so they are also paused when the screen stops.
        if (imagePagerAdapter != null) {
            imagePagerAdapter!!.pausePlayers()
        }
        super.onStop()
    }

    /**
     * Without a threadMode this runs on the posting thread, so the event must be posted from the
     * main thread. With no selection and zakeke active, customize is shown again for products that
     * have the product tag, lack the design tag and are available.
     */
    @Subscribe
    fun onVariantDeselectEvent(variantDeselected: VariantDeselectedEvent?) {
        selectedVariant = null
        // When this condition fails, the customize row keeps whatever visibility it already had.
        if (Integrations.isIntegrationActive("zakeke")
            && product!!.getAllTags().contains("zakeke-product-tag")
            && !product!!.getAllTags().contains("zakeke-design-tag")
            && product!!.isAvailableForSale()
        ) {
            customizeLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on the posting thread because no threadMode is given, and it changes views, so the
     * event must be posted from the main thread. event.variant is dereferenced with !!, so it must
     * not be null. Instalment info is recomputed from the variant's price and currency; an
     * unavailable variant hides customize, and an available one shows it only under the same tag
     * and availability rule used in onCreate.
     */
    @Subscribe
    fun onVariantSelectEvent(event: VariantSelectedEvent) {
        selectedVariant = event.variant
        setupInstalment(
            instalmentLayout,
            selectedVariant!!.getPriceValue(),
            selectedVariant!!.getCurrencyCode(),
            instalmentTitle,
            instalmentImage
        )
        if (!selectedVariant!!.isAvailableForSale()) {
            customizeLayout!!.visibility = View.GONE
        } else if (Integrations.isIntegrationActive("zakeke")
            && product!!.getAllTags().contains("zakeke-product-tag")
            && !product!!.getAllTags().contains("zakeke-design-tag")
            && product!!.isAvailableForSale()
        ) {
            customizeLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Any failed variant image load hides the pager indicator; this activity does not show it
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VariantImageLoadFailedEvent?) {
        pagerIndicator!!.visibility = View.GONE
    }

    /**
     * Opens the fullscreen video screen with the tapped media and its position; the result is
     * delivered to VideoResultCallback through the launcher registered in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(productDetailGoToVideoPageEvent: ProductDetailGoToVideoPageEvent) {
        val intent = Intent(getContext(), VideoFullscreenActivity::class.java)
        intent.putExtra("media", productDetailGoToVideoPageEvent.media)
        intent.putExtra("media_position", productDetailGoToVideoPageEvent.position)
        activityLauncher!!.launch(intent)
    }
}
