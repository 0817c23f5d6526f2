package graph

interface NeighborProvider {
    fun getNeighbors(node: Any?): Iterable<Any?>
}
