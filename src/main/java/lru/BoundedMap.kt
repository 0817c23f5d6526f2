package lru

import support.CacheHolder

/** Access-ordered LRU map holding at most owner.capacity entries; x is unused (always 0). */
class BoundedMap(initialCapacity: Int, x: Int, private val owner: CacheHolder) :
    LinkedHashMap<Any?, Any?>(initialCapacity, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Any?, Any?>?): Boolean = size > owner.capacity
}
