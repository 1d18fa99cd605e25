/*
 * Holds an index with a MatchColumn, readable by both kotlinx.serialization and Gson.
 */
package challenge

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class MatchStep(
    @SerializedName(value = "index") val index: Int,
    @SerializedName(value = "column") val column: MatchColumn
)
