/*
 * Defines the pieces of a background job: an owner with a tracker to refresh, a pending task, a
 * handler and a result listener.
 */
package worker

import android.os.Handler
import flags.PendingTask

fun interface ResultListener {
    fun onResult(event: ResultEvent?)
}

interface ResultEvent

fun interface Tracker {
    fun refresh()
}

class WorkerOwner(val tracker: Tracker)

/** Host of a background job; results reach listener on handler's thread. */
class WorkerHost(val owner: WorkerOwner, val pendingTask: PendingTask, val handler: Handler, val listener: ResultListener)
