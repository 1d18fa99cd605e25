package util

/**
 * True when both lists hold the same strings in the same order, each pair compared ignoring case.
 */
fun List<String>.equalsIgnoreCase(other: List<String>): Boolean {
    if (size != other.size) return false
    for (i in indices) {
        if (!this[i].equals(other[i], ignoreCase = true)) return false
    }
    return true
}
