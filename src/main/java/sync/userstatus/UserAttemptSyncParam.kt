/*
 * Request body that sends one course's user attempts under the user_attempts key.
 */
package sync.userstatus

import com.google.gson.annotations.SerializedName

data class UserAttemptSyncParam(
    @SerializedName("course_uid") val courseUid: String,
    @SerializedName("user_attempts") val userStatuses: List<ApiUserAttempt>
)
