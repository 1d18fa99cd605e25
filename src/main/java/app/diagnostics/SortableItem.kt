/*
 * Orders items by the Severity each subclass returns from sortKey.
 */
package app.diagnostics

abstract class SortableItem : Comparable<SortableItem> {
    abstract fun sortKey(): Severity

    final override fun compareTo(other: SortableItem): Int =
        sortKey().compareTo(other.sortKey())
}
