/*
 * Gson-mapped request for one course and dataset that sends user statuses together with a
 * last_check time.
 */
package sync.userstatus

import com.google.gson.annotations.SerializedName
import java.util.Date

data class UserStatusSyncParam(
    @SerializedName("course_uid") val courseUid: String,
    @SerializedName("dataset_name") val dataset: String,
    @SerializedName("last_check") val lastCheck: Date,
    @SerializedName("user_statuses") val userStatuses: List<ApiUserStatus>
)
