package sync.userstatus

import f7.b_2

/**
 * Attempts are sent under the user_attempts key, despite the property name userStatuses.
 */
data class UserAttemptSyncParam(
    @b_2("course_uid") val courseUid: String,
    @b_2("user_attempts") val userStatuses: List<ApiUserAttempt>
)
