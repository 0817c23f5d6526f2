package support

import app.core.ConfigHolder
import worker.ResultEvent
import worker.WorkerHost

/** LRU limit and its map (a BoundedMap). */
class CacheHolder {
    var capacity = 0
    var map: Any? = null
}

class TaggedRunnable(private val tag: Int, private val holder: ConfigHolder, private val event: ResultEvent?) : Runnable {
    override fun run() {
        when (tag) {
            8 -> (holder.target as WorkerHost).listener.onResult(event)
        }
    }
}
