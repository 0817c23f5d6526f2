/*
 * Steps the amount field up or down; any kind other than 1 decrements, so 3 becomes 2 and 1 stays
 * 1.
 */
package theme8listeners

import android.view.View
import com.belrito.theme8.activity.Theme8ProductDetailActivity

/** Kind 1 adds one to the amount, kind 2 takes one away, never below 1. */
class QuantityClickListener(private val activity: Theme8ProductDetailActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val amount = activity.amountText?.text.toString().toInt()
        activity.amountText?.text = when (kind) {
            1 -> amount + 1
            else -> maxOf(1, amount - 1)
        }.toString()
    }
}
