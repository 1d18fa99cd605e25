/*
 * Gson-mapped record of one attempt at an item, with snake_case JSON keys mapped to Kotlin fields.
 * The data field stays a raw JsonElement and may be null.
 */
package sync.userstatus

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ApiUserAttempt(
    @SerializedName("uid") val uid: String,
    @SerializedName("item_uid") val itemUid: String,
    @SerializedName("dataset_name") val datasetName: String,
    @SerializedName("dataset_version") val datasetVersion: Int,
    @SerializedName("status") val status: String,
    @SerializedName("time_spent") val timeSpent: Long,
    @SerializedName("data") val data: JsonElement?
)
