package app.util.range

fun Float.coerceAtLeast(minimumValue: Float): Float = if (this < minimumValue) minimumValue else this

fun Long.coerceAtMost(maximumValue: Long): Long = if (this > maximumValue) maximumValue else this


/**
 * Ensures that this value is within [0..1]
 */
fun coerceToUnitInterval(input: Float): Float = when {
    // NaN fails both comparisons and is returned unchanged.
    input < 0 -> 0f
    input > 1 -> 1f
    else -> input
}

fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Inverted bounds throw; equal bounds always return that single value.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

/**
 * Ensures that this value lies in the specified range [range].
 *
 * @return this value if it's in the range, or [range].start value if this value is less than the start value of the range,
 * or [range].endInclusive value if this value is greater than the end value of the range.
 */
fun Int.coerceIn(range: IntRange): Int {
    // The cast through Any checks whether the range also implements ClosedFloatingPointRange; if so, the
    // range's own ordering decides.
    if ((range as Any) is ClosedFloatingPointRange<*>) {
        @Suppress("UNCHECKED_CAST")
        val comparableRange = (range as Any) as ClosedFloatingPointRange<Int>
        if (comparableRange.isEmpty()) throw IllegalArgumentException("Cannot coerce value to an empty range: $comparableRange.")
        return when {
            // Start is returned only when this is strictly below it under that ordering.
            comparableRange.lessThanOrEquals(this, comparableRange.start) && !comparableRange.lessThanOrEquals(comparableRange.start, this) -> comparableRange.start
            comparableRange.lessThanOrEquals(comparableRange.endInclusive, this) && !comparableRange.lessThanOrEquals(this, comparableRange.endInclusive) -> comparableRange.endInclusive
            else -> this
        }
    }
    // A plain range is empty when start exceeds endInclusive, for example 5..4, and then throws.
    if (range.isEmpty()) throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
    return when {
        this < range.start -> range.start
        this > range.endInclusive -> range.endInclusive
        else -> this
    }
}

/**
 * Inverted bounds throw; equal bounds always return that single value.
 */
fun Long.coerceIn(minimumValue: Long, maximumValue: Long): Long {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

/**
 * For example, 3 until 6 gives 3..5, and 3 until 3 gives the empty 3..2; to - 1 cannot underflow
 * because Int.MIN_VALUE is handled first.
 */
infix fun Int.until(to: Int): IntRange {
    // nothing lies below Int.MIN_VALUE, so such a range is empty
    return if (to <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(this, to - 1)
}
