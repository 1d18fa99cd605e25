package sync.userstatus

import f7.b_2
import java.util.Date

/**
 * Both properties are var, so one instance can be updated in place.
 */
data class UserStatusSyncData(
    @b_2("last_check") var syncedAt: Date,
    @b_2("user_statuses") var userStatuses: List<ApiUserStatus>
)
