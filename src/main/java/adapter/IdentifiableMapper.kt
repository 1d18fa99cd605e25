/*
 * Holds a shared identity function that returns each item unchanged.
 */
package adapter

import items.ItemBase

interface IdentifiableMapper {
    companion object {
        @JvmField
        val identityMapper: (ItemBase) -> ItemBase = { it }
    }

}
