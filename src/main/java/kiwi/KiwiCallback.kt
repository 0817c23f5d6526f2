package kiwi

import android.view.View
import android.view.ViewGroup
import com.belrito.theme8.activity.Theme8ProductDetailActivity
import org.json.JSONObject
import sizechart.SizeChart

/** Kind 21: shows Kiwi's chart ({"chart": {"title", "image", "url"}}) through [model], a copy, or hides the row. */
class KiwiCallback(
    private val activity: Theme8ProductDetailActivity,
    private val layout: ViewGroup,
    private val model: SizeChart,
    private val kind: Int
) {
    fun onResult(reply: String?) {
        val chart = try {
            JSONObject(reply!!).optJSONObject("chart")
        } catch (e: Exception) {
            null
        }
        if (chart == null) {
            layout.visibility = View.GONE
            return
        }
        model.title = chart.optString("title", model.title)
        model.imageUrl = chart.optString("image", model.imageUrl)
        model.url = chart.optString("url")
        activity.bindSizeChart(layout, model)
    }
}
