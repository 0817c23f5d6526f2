package scroll

import android.view.ViewTreeObserver
import com.belrito.theme8.activity.Theme8ProductDetailActivity

/** Kind 1: the toolbar background turns opaque as the page scrolls past the images. */
class ToolbarScrollListener(private val activity: Theme8ProductDetailActivity, private val kind: Int) :
    ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        val imageHeight = activity.imagePager?.height ?: 0
        val scrollY = activity.detailScroll?.scrollY ?: 0
        activity.toolbarAlphaView?.alpha = if (imageHeight > 0) minOf(1f, scrollY.toFloat() / imageHeight) else 0f
    }
}
