/*
 * Steps through chars from first towards last by step, and stops once next equals last; last must
 * therefore be reachable from first in whole steps.
 */
package app.util.range

class CharRangeIterator(first: Char, last: Char, val step: Int) : CharIterator() {
    val last = last.toInt()
    var hasNext = if (step > 0) first <= last else first >= last
    /**
     * For an empty progression, next starts at last while hasNext is false, so the first nextChar
     * call throws.
     */
    var next = if (hasNext) first.toInt() else this.last

    override fun hasNext(): Boolean = hasNext

    override fun nextChar(): Char {
        val value = next
        // Reaching last clears hasNext, and a later call throws NoSuchElementException. For
        // example, 'a' to 'c' with step 1 yields a, b, c and then throws.
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
