/*
 * Because syncRequired has a default, a response without sync_required reads as false.
 */
package app.api

import com.google.gson.annotations.SerializedName

data class CheckSyncData(
    @SerializedName("sync_required")
    val syncRequired: Boolean = false
)
