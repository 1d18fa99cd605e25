package app.activity

import com.google.gson.annotations.SerializedName
import java.util.Date

/** Reply of activities/sync: the activities changed on the server and the new sync time. */
class ActivitySyncRequest(
    @SerializedName("synced_at") val syncedAt: Date,
    @SerializedName("activities") val activities: List<ActivityRecord>?
)
