package callbacks

import com.android.volley.Request
import com.android.volley.RequestQueue

/** Kind 11: every request in the Rebuy queue, so a new load cancels the pending ones. */
class RebuyRequestFilter(private val kind: Int) : RequestQueue.RequestFilter {
    override fun apply(request: Request<*>?) = true
}
