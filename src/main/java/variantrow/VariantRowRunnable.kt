/*
 * When posted, builds one option row of the variant selector. It gives the row's list the
 * selector's option adapter for this variant type, then attaches the row to the container.
 */
package variantrow

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import baseres.VariantSelector
import com.belrito.base.model.Product

/** Kind 1: fills a variant type's row with its values and adds it to [container]. */
class VariantRowRunnable(
    private val recyclerView: RecyclerView,
    private val selector: VariantSelector,
    private val type: Product.VariantType,
    private val container: LinearLayout,
    private val row: LinearLayout,
    private val kind: Int
) : Runnable {
    override fun run() {
        recyclerView.adapter = selector.OptionAdapter(type)
        container.addView(row)
    }
}
