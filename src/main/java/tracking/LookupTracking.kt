/*
 * Declares an empty tracking type with one shared instance, named none.
 */
package tracking

class LookupTracking {
    companion object {
        val none = LookupTracking()
    }
}
