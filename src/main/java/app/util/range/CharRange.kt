package app.util.range

class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive), ClosedRange<Char> {

    /**
     * The minimum value in the range.
     */
    override val start: Char get() = first

    /**
     * The maximum value in the range.
     */
    override val endInclusive: Char get() = last

    /**
     * Any two empty ranges are equal, whatever their bounds.
     */
    override fun equals(other: Any?): Boolean = other is CharRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    /**
     * Empty ranges share hash -1 to match equals; 'a'..'b' hashes to 31*97+98 = 3105.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else 31 * first.toInt() + last.toInt()

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    /**
     * EMPTY has first 1 above last 0, so isEmpty is true.
     */
    companion object {
        /** An empty range of values of type Char. */
        val EMPTY = CharRange(1.toChar(), 0.toChar())
    }
}
