/*
 * One numbered round of a practice log, with its step logs collected in order.
 */
package app.log2

import com.google.gson.annotations.SerializedName

data class RoundLog(
    @SerializedName("round_number") val roundNumber: Int,
    @SerializedName("steps") val steps: MutableList<StepLog> = mutableListOf()
)
