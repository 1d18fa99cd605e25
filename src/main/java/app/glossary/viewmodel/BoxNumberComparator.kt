/*
 * Orders card changes by their item's box number, highest box first.
 */
package app.glossary.viewmodel

import app.dictionary.CardChange

internal class BoxNumberComparator : (CardChange, CardChange) -> Int {
    override fun invoke(o1: CardChange, o2: CardChange): Int {
        return o2.item().boxNumber.compareTo(o1.item().boxNumber)
    }
}
