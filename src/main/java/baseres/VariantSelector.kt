package baseres

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrito.R
import com.belrito.base.model.Product
import com.belrito.base.model.Variant
import com.belrito.base.util.AppUtils
import com.belrito.base.view.BelritoTextView
import events.ProductImageEvent
import events.VariantDeselectedEvent
import events.VariantSelectedEvent
import org.greenrobot.eventbus.EventBus
import variantrow.VariantRowRunnable

/**
 * Holds the options chosen for [product] and shows the matching variant (prices, stock, add to cart or
 * notify me); a product without a choice shows its first variant.
 */
class VariantSelector(val context: Context, val product: Product) {
    var addToCartButton: BelritoTextView? = null
    var salePriceView: BelritoTextView? = null
    var unitPriceView: BelritoTextView? = null
    var priceView: BelritoTextView? = null
    var vendorView: BelritoTextView? = null
    var quantityView: BelritoTextView? = null
    var quantityIconView: ImageView? = null
    var addToCartBackground: Drawable? = null
    var notifyMeBackground: Drawable? = null
    var hasExtraInfo = false
    var stockLayout: ViewGroup? = null
    var layoutType: String? = null
    var variant: Variant? = null
        private set
    private val chosen = HashMap<String?, String>()
    private val rows = ArrayList<OptionAdapter>()

    /** Chooses [value] for [typeName]; the screen hears of the variant selected, or that none is. */
    fun choose(typeName: String?, value: String) {
        val before = variant
        chosen[typeName] = value
        updateState()
        rows.forEach { it.notifyDataSetChanged() }
        val selected = variant
        if (selected != null) {
            EventBus.getDefault().post(VariantSelectedEvent(selected))
            selected.images?.firstOrNull()?.url?.let { EventBus.getDefault().post(ProductImageEvent(it)) }
        } else if (before != null) {
            EventBus.getDefault().post(VariantDeselectedEvent())
        }
    }

    fun updateState() {
        val variants = product.getVariants().orEmpty()
        variant = if (AppUtils.hasNoVariants(product)) variants.firstOrNull() else variants.firstOrNull { v ->
            product.getVariantTypes().orEmpty().all { type ->
                v.getSelectedOptions().orEmpty().any { it?.name == type.getName() && it.getValue() == chosen[type.getName()] }
            }
        }
        val shown = variant
        salePriceView?.text = shown?.price ?: product.getPrice()
        val compareAt = if (shown != null) shown.compareAtPrice else product.getCompareAtPrice()
        priceView?.visibility = if (compareAt.isNullOrEmpty()) View.GONE else View.VISIBLE
        priceView?.text = compareAt
        priceView?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        unitPriceView?.visibility = if (shown?.unitPrice.isNullOrEmpty()) View.GONE else View.VISIBLE
        unitPriceView?.text = shown?.unitPrice
        vendorView?.text = product.getVendor()
        val available = shown?.isAvailableForSale() ?: product.isAvailableForSale()
        quantityView?.text = if (shown == null) "" else context.getString(if (available) R.string.in_stock else R.string.out_of_stock) +
            if (hasExtraInfo && !shown.getExtraInfo().isNullOrEmpty()) " · " + shown.getExtraInfo() else ""
        quantityIconView?.setColorFilter(if (available) Color.parseColor("#2E7D32") else Color.parseColor("#C62828"))
        addToCartButton?.setText(if (available) R.string.add_to_cart else R.string.notify_me)
        addToCartButton?.background = if (available) addToCartBackground else notifyMeBackground
        // The notify-me background has the button text colour.
        addToCartButton?.setTextColor(if (available) AppUtils.getButtonTextColor() else AppUtils.getThemeColor())
    }

    /** One row per variant type, each listing its values. */
    fun createVariantViews(container: FrameLayout) {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        container.addView(list)
        product.getVariantTypes()?.forEach { type ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_variant_type_1, list, false) as LinearLayout
            row.findViewById<BelritoTextView>(R.id.variantTypeTv).text = type.getName()
            val recyclerView = row.findViewById<RecyclerView>(R.id.variantInfoRv)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            VariantRowRunnable(recyclerView, this, type, list, row, 1).run()
        }
        updateState()
    }

    /** The values of one variant type; the chosen one is shown in the theme colour. */
    inner class OptionAdapter(private val type: Product.VariantType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        init {
            rows.add(this)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(BelritoTextView(context).apply { setPadding(24, 12, 24, 12) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val value = type.values[position]
            val chip = holder.itemView as BelritoTextView
            val isChosen = chosen[type.getName()] == value
            chip.text = value
            chip.setBackgroundColor(if (isChosen) AppUtils.getThemeColor() else context.getColor(R.color.placeholder))
            chip.setTextColor(if (isChosen) AppUtils.getButtonTextColor() else Color.parseColor("#212121"))
            chip.setOnClickListener { choose(type.getName(), value) }
        }

        override fun getItemCount() = type.values?.size ?: 0
    }
}
