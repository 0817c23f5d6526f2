package pager

import com.belrito.theme8.activity.Theme8ProductDetailActivity

/** Kind 4: moves the image pager to [position]. */
class PagerPositionRunnable(
    private val position: Int,
    private val kind: Int,
    private val activity: Theme8ProductDetailActivity
) : Runnable {
    override fun run() {
        activity.imagePager?.currentItem = position
    }
}
