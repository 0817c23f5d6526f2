package batching

interface BatchCallback {
    fun onBatch(list: List<*>?)
}
