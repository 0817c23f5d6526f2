package callbacks

import android.content.Intent
import android.net.Uri
import android.view.View
import com.belrito.base.activity.BaseProductDetailActivity
import io.realm.Realm
import realmutil.RealmHelper

/** Kind 6: opens the shop's customizer for the numeric product id. */
class CustomizeClickListener(private val kind: Int, private val activity: BaseProductDetailActivity, private val productId: String) :
    View.OnClickListener {
    override fun onClick(v: View?) = activity.startActivity(
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://" + RealmHelper.getShopInfo(Realm.getDefaultInstance()).getDomain() + "/apps/customizer")
                .buildUpon().appendQueryParameter("product", productId).build()
        )
    )
}
