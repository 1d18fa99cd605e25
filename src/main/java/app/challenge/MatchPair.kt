/*
 * Joins two Choice values into one serializable match with value equality; order counts, so a pair
 * with from and to swapped is a different pair.
 */
package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.MatchPair")
class MatchPair(
    val from: Choice,
    val to: Choice,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatchPair) return false

        if (from != other.from) return false
        if (to != other.to) return false

        return true
    }

    /**
     * Order also shapes the hash, which is 31*from.hashCode()+to.hashCode().
     */
    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + to.hashCode()
        return result
    }

    override fun toString(): String {
        return "MatchPair(from=$from, to=$to)"
    }
}
