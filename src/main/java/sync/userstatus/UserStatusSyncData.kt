/*
 * Gson-mapped pair of user statuses and their last_check time, and both fields can be reassigned.
 */
package sync.userstatus

import com.google.gson.annotations.SerializedName
import java.util.Date

data class UserStatusSyncData(
    @SerializedName("last_check") var syncedAt: Date,
    @SerializedName("user_statuses") var userStatuses: List<ApiUserStatus>
)
