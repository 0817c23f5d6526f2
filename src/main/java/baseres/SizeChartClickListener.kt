package baseres

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.belrito.base.activity.BaseProductDetailActivity
import sizechart.SizeChart

/** Kind 11: opens the chart's page, or its image when it has no page. */
class SizeChartClickListener(private val kind: Int, private val activity: BaseProductDetailActivity, private val model: SizeChart) :
    View.OnClickListener {
    override fun onClick(v: View?) = activity.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(if (TextUtils.isEmpty(model.getUrl())) model.getImageUrl() else model.getUrl()))
    )
}
