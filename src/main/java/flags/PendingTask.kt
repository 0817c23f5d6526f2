package flags

/** A scheduled task; active until cancelled. */
class PendingTask {
    @Volatile
    var active = true

    fun cancel() {
        active = false
    }
}
