package queries

import com.belrito.theme8.activity.Theme8ProductDetailActivity
import scroll.ToolbarScrollListener

/** Kind 5: after layout, the toolbar takes the alpha of the restored scroll position. */
class DelayedRunnable(private val activity: Theme8ProductDetailActivity, private val kind: Int) : Runnable {
    override fun run() = ToolbarScrollListener(activity, 1).onScrollChanged()
}
