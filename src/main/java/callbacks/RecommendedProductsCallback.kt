package callbacks

import android.view.View
import com.belrito.base.model.Product
import com.belrito.theme8.activity.Theme8ProductDetailActivity

/** Kind 16: fills the recommended list; an empty or failed reply shows the empty state. */
class RecommendedProductsCallback(private val activity: Theme8ProductDetailActivity, private val kind: Int) {
    fun onResult(items: Array<out Any?>, success: Boolean) {
        activity.recommendedProducts.clear()
        activity.recommendedProducts.addAll(items.filterIsInstance<Product>())
        activity.recommendedAdapter?.notifyDataSetChanged()
        val empty = activity.recommendedProducts.isEmpty()
        activity.noRecommendedView?.visibility = if (empty) View.VISIBLE else View.GONE
        activity.relatedProductsRecycler?.visibility = if (empty) View.GONE else View.VISIBLE
    }
}
