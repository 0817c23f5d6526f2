/*
 * Stand-in for Realm (io.realm), the app's database: its native core runs on Android devices only and its models
 * need Realm's Gradle plugin. This keeps the objects in memory.
 */
package io.realm

open class RealmObject

class Realm private constructor() {
    private val objects = ArrayList<RealmObject>()

    fun <E : RealmObject> where(type: Class<E>): RealmQuery<E> =
        RealmQuery(synchronized(objects) { objects.filterIsInstance(type) })

    private var writing = false

    /** Objects read earlier are live, so changing them here is storing them. */
    fun executeTransaction(transaction: Transaction) = synchronized(objects) {
        writing = true
        try {
            transaction.execute(this)
        } finally {
            writing = false
        }
    }

    /** As in Realm, an object is written only inside a transaction. */
    fun insert(item: RealmObject) = synchronized(objects) {
        check(writing) { "insert outside a transaction" }
        objects.add(item)
    }

    /**
     * Here deleteAll also runs outside a transaction, unlike Realm, which throws
     * IllegalStateException for any write outside one.
     */
    fun deleteAll() = synchronized(objects) { objects.clear() }

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    companion object {
        private val instance = Realm()

        @JvmStatic
        fun getDefaultInstance() = instance
    }
}

class RealmQuery<E : RealmObject>(private var items: List<E>) {
    /** Keeps the objects whose public field [field] equals [value]. */
    fun equalTo(field: String, value: Any?): RealmQuery<E> {
        items = items.filter { it.javaClass.getField(field).get(it) == value }
        return this
    }

    fun findFirst(): E? = items.firstOrNull()

    fun findAll(): List<E> = items
}
