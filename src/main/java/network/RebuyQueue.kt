package network

import com.android.volley.RequestQueue

/** The process-wide Volley queue for Rebuy requests. */
object RebuyQueue {
    var requestQueue: RequestQueue? = null
}
