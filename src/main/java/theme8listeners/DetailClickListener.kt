/*
 * Handles the product detail screen's buttons, one listener per button, with kind choosing the
 * action. Every tap needs the activity's product and builds the product URL from the shop domain
 * stored in Realm. Kind 1 stores the chosen plan id in the tapped view's tag. Add to cart later
 * reads that plan from the tag of the subscriptionLy view. Add to cart and feedback both fall back
 * to a mail addressed from the app config.
 */
package theme8listeners

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.belrito.R
import com.belrito.base.model.CartLine
import com.belrito.base.model.Product
import com.belrito.theme8.activity.Theme8ProductDetailActivity
import io.realm.Realm
import realmutil.RealmHelper

/**
 * The detail screen's buttons by kind: 0 write a review, 1 choose a subscription plan, 2 add to
 * cart, 3 favourite, 4 share, 5 feedback, 6 back.
 */
class DetailClickListener(private val activity: Theme8ProductDetailActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no product loaded, a tap does nothing, including back.
        val product = activity.product ?: return
        val realm = Realm.getDefaultInstance()
        // The URL is built once per tap and used by review, share and feedback alike; a handle of
        // shirt, for example, ends it in /products/shirt.
        val productUrl = "https://" + RealmHelper.getShopInfo(realm).getDomain() + "/products/" + product.handle
        when (kind) {
            // Opens the product page at its review anchor.
            0 -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$productUrl#write-review")))
            1 -> {
                // The chosen plan is kept on the row, where add to cart reads it.
                val plans = product.getSellingPlanGroups()!![0].getSellingPlans()
                // Only the first selling plan group is offered; the dialog lists plan names and
                // stores the id of the chosen plan.
                AlertDialog.Builder(activity).setTitle(R.string.choose_plan)
                    .setItems(plans.map { it.name }.toTypedArray()) { _, which -> v.tag = plans[which].id }
                    .show()
            }
            2 -> addToCart(product, realm)
            3 -> {
                // Flips the stored flag inside a transaction, and the heart then shows the new
                // value.
                realm.executeTransaction { product.favorite = !product.favorite }
                activity.favoriteView?.setFavorite(product.favorite)
            }
            4 -> activity.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, product.getTitle())
                        .putExtra(Intent.EXTRA_TEXT, product.getTitle() + " " + productUrl), null
                )
            )
            5 -> mail(activity.getString(R.string.feedback_subject, product.getTitle()))
            6 -> activity.finish()
        }
    }

    /** Stores the chosen variant and amount; an unavailable variant offers notify-me instead. */
    private fun addToCart(product: Product, realm: Realm) {
        // A variant picked on the screen takes precedence over the selector's current one.
        val variant = activity.selectedVariant ?: activity.variantSelector?.variant
        if (variant == null) {
            // Lists every option type in the toast, joined with a comma and a space, for example
            // Size, Color.
            val names = product.getVariantTypes().orEmpty().joinToString { it.getName() ?: "" }
            Toast.makeText(activity, activity.getString(R.string.choose_options, names), Toast.LENGTH_SHORT).show()
            return
        }
        // A sold-out variant adds nothing and opens a mail whose subject names the product and the
        // variant.
        if (!variant.isAvailableForSale()) {
            mail(activity.getString(R.string.notify_subject, product.getTitle() + " " + variant.title))
            return
        }
        val line = CartLine().apply {
            productId = product.id
            variantId = variant.id
            // The amount field is read as a whole number, which QuantityClickListener keeps at 1
            // or more.
            quantity = activity.amountText?.text.toString().toInt()
            // This is null when no plan was chosen, so the line then carries no plan.
            sellingPlanId = activity.findViewById<View>(R.id.subscriptionLy).tag as String?
        }
        realm.executeTransaction { it.insert(line) }
        // Lottie plays only a shown view; the animation listener hides it again at the end.
        activity.addToCartAnimation?.visibility = View.VISIBLE
        activity.addToCartAnimation?.playAnimation()
    }

    /**
     * Opens a mailto intent to the feedback address from the app config, with the given subject.
     */
    private fun mail(subject: String) = activity.startActivity(
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + RealmHelper.getAppConfig(Realm.getDefaultInstance()).feedbackEmail))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
    )
}
