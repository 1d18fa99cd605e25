package sync.userstatus

import f7.b_2
import java.util.Date

/**
 * Its last_check key matches the one used by UserStatusSyncData.syncedAt.
 */
data class UserStatusSyncParam(
    @b_2("course_uid") val courseUid: String,
    @b_2("dataset_name") val dataset: String,
    @b_2("last_check") val lastCheck: Date,
    @b_2("user_statuses") val userStatuses: List<ApiUserStatus>
)
