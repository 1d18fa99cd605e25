/*
 * Identifies a match step's column, serialized as "from" or "to" by both Gson and kotlinx.
 */
package challenge

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class MatchColumn(
    private val value: String
) {
    @SerializedName("from")
    @SerialName("from")
    FROM("from"),

    @SerializedName("to")
    @SerialName("to")
    TO("to"),
}
