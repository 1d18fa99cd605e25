package app.util7

/**
 * Entry set that answers [contains] through [containsEntry] and [remove] through [removeEntry].
 */
abstract class AbstractEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {

    /** Checks presence of a non-null entry in the set. */
    abstract fun containsEntry(element: Map.Entry<K, V>): Boolean

    /** Tries to remove a non-null entry from the set. */
    @Suppress("UNCHECKED_CAST")
    open fun removeEntry(element: Map.Entry<*, *>): Boolean {
        // The cast to E is unchecked and erased, so it never throws here.
        return super.remove(element as E)
    }

    /**
     * Final, so subclasses change membership only through containsEntry, and removal only through
     * removeEntry.
     */
    final override operator fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    final override fun remove(element: E): Boolean {
        return removeEntry(element)
    }
}
