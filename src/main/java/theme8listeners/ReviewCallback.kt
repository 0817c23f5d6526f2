/*
 * Puts review results on the detail screen. The average goes to both rating bars, the count
 * appears in brackets (12 shows as (12)), and the top rating row is made visible.
 */
package theme8listeners

import android.view.View
import android.widget.LinearLayout
import com.belrito.base.view.BelritoTextView
import com.belrito.theme8.activity.Theme8ProductDetailActivity
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/** Shows the review average on both bars and the review count in the top row. */
class ReviewCallback(
    private val activity: Theme8ProductDetailActivity,
    private val topRatingLayout: LinearLayout,
    private val topCommentText: BelritoTextView,
    private val mainRatingBar: MaterialRatingBar,
    private val topRatingBar: MaterialRatingBar
) {
    fun onReviews(average: Float, count: Int) {
        mainRatingBar.rating = average
        topRatingBar.rating = average
        topCommentText.text = "($count)"
        topRatingLayout.visibility = View.VISIBLE
    }
}
