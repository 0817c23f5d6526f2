package productimage

import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.belrito.R
import com.belrito.base.model.Product

/** Puts a "Sold out" or "Sale" badge over the top corner of the product's images. */
object ImageOverlayHelper {
    fun addOverlay(product: Product?, root: FrameLayout?, large: Boolean, scale: Float) {
        if (product == null || root == null) return
        val text = when {
            !product.isAvailableForSale() -> R.string.sold_out
            !product.getCompareAtPrice().isNullOrEmpty() -> R.string.sale
            else -> return
        }
        root.addView(TextView(root.context).apply {
            setText(text)
            setTextColor(Color.WHITE)
            setBackgroundColor(if (text == R.string.sale) root.context.getColor(R.color.base_dark_pink) else Color.DKGRAY)
            textSize = (if (large) 16 else 12) * scale
            setPadding(12, 6, 12, 6)
        }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START))
    }
}
