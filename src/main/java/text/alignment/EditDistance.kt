package text.alignment

import kotlin.math.min

class EditDistance(
    /**
     * Cost of inserting or deleting a token.
     * Defaults to 1. Must be greater than 0.
     */
    val insertionCost: Float = 1f,

    /**
     * Cost of substituting one token for another.
     * Defaults to 1. Cannot be negative. Higher values will
     * make the scorer more likely to prefer insertion/deletions
     * over substitutions.
     */
    val substitutionCost: Float = 1f,

    /**
     * Defaults to true.
     * When false, tokens are compared ignoring case.
     */
    val caseSensitive: Boolean = true,
) {
    init {
        require(insertionCost > 0) { "Insertion/Deletion cost must be greater than 0" }
        require(substitutionCost >= 0) { "Substitution cost cannot be negative" }
    }

    /**
     * Empty lists and equal lists return early. Example with both costs 1: [the, cat] against
     * [the, bat] is 1, one substitution. With substitutionCost 3 it is 2, a deletion plus an
     * insertion.
     */
    fun distance(a: List<String>, b: List<String>): Float {
        if (a.isEmpty()) return b.size * insertionCost
        if (b.isEmpty()) return a.size * insertionCost
        if (a == b) return 0f
        // Only two rows are kept, so memory grows with b.size rather than a.size times b.size.
        var lastRow = FloatArray(b.size + 1) { it * insertionCost }
        var currRow = FloatArray(b.size + 1)

        for (i in a.indices) {
            currRow[0] = (i + 1) * insertionCost
            for (j in b.indices) {
                // 0 when the tokens match, otherwise substitutionCost.
                val insertDeleteCost = when {
                    a[i].equals(b[j], ignoreCase = !caseSensitive) -> 0f
                    else -> substitutionCost
                }
                val upCost = lastRow[j + 1] + insertionCost  // deletion
                val leftCost = currRow[j] + insertionCost  // insertion
                val upAndLeftCost = lastRow[j] + insertDeleteCost  // substitution
                currRow[j + 1] = min(upCost, min(leftCost, upAndLeftCost))
            }
            // After the swap lastRow holds the row just filled, which is why the result is read
            // from lastRow.
            val tempRow = currRow
            currRow = lastRow
            lastRow = tempRow
        }

        return lastRow[b.size]
    }

    /**
     * Keeps the full matrix, with input.size + 1 rows and expected.size + 1 columns, because the
     * traceback needs every cell.
     */
    fun align(input: List<String>, expected: List<String>): List<AlignmentToken> {
        var i = input.size
        var j = expected.size

        // Initialize matrices
        val distance = Array(i + 1) { FloatArray(j + 1) }
        val insertionCost = this.insertionCost
        val substitutionCost = this.substitutionCost
        val caseInsensitive = !caseSensitive

        // Fill edit distance matrix
        for (x in 0..i) {
            distance[x][0] = x * insertionCost
        }

        for (y in 0..j) {
            distance[0][y] = y * insertionCost
        }

        for (x in 1..i) {
            for (y in 1..j) {
                val substitution = when {
                    input[x - 1].equals(expected[y - 1], ignoreCase = caseInsensitive) -> 0f
                    else -> substitutionCost
                }

                distance[x][y] = min(
                    distance[x - 1][y] + insertionCost, // Deletion
                    min(
                        distance[x][y - 1] + insertionCost, // Insertion
                        distance[x - 1][y - 1] + substitution // Substitution
                    )
                )
            }
        }
        // Traceback to get alignment
        val alignment = mutableListOf<AlignmentToken>()
        // Walks back from the bottom-right cell, so alignment lists the last token pair first.
        while (i > 0 || j > 0) {
            val substitution = when {
                i > 0 && j > 0 && input[i - 1].equals(expected[j - 1], ignoreCase = caseInsensitive) -> 0f
                else -> substitutionCost
            }

            when {
                // On ties a match or substitution is preferred, then deletion, then insertion,
                // because of the order of these branches.
                i > 0 && j > 0 && distance[i][j] == distance[i - 1][j - 1] + substitution -> {
                    alignment.add(AlignmentToken(input[i - 1],expected[j - 1]))
                    i--
                    j--
                }

                i > 0 && distance[i][j] == distance[i - 1][j] + insertionCost -> {
                    alignment.add(AlignmentToken(input[i - 1], null))
                    i--
                }
                j > 0 && distance[i][j] == distance[i][j - 1] + insertionCost -> {
                    alignment.add(AlignmentToken(null, expected[j - 1]))
                    j--
                }
            }
        }
        return alignment.asReversed()
    }

    /**
     * Represents an [align]ment of two result strings
     * [inputToken] and [correctToken].
     * One of these values may be null, representing
     * an insertion or a deletion.
     */
    data class AlignmentToken(
        val inputToken: String?,
        val correctToken: String?
    )
}
