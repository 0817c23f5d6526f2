package graph

interface NeighborProvider {
    fun getNeighbors(o: Any?): Iterable<Any?>
}
