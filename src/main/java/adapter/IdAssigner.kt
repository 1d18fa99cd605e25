package adapter

import items.IdDistributor

/** Assigns identifiers to items that do not have one yet. */

abstract class IdAssigner<Identifiable : items.Identifiable> : IdDistributor<Identifiable> {
    /** Assigns identifiers to the provided [items]. */
    fun assignIds(items: List<Identifiable>): List<Identifiable> {
        // Only items with identifier -1 get a new id. Each new id is one below the last one taken
        // from the shared counter. This requires this to be an IdentifiableAdapter, and the list is
        // changed in place and returned.
        for (i in items.indices) {
            val item: Identifiable = items.get(i)
            if (item.identifier == -1L) {
                val nextId = (this as IdentifiableAdapter<*>).newIdentifier.decrementAndGet()
                item.identifier = nextId
            }
        }
        return items
    }
}
