/*
 * Gson wrapper for the server's last check time and its ApiStreak array; both stay null when
 * absent from the JSON.
 */
package app.reminder

import com.google.gson.annotations.SerializedName
import java.util.Date

class ApiStreakStatus {
    @SerializedName("last_check")
    private var lastCheck: Date? = null

    @SerializedName("streaks")
    private var streaks: Array<ApiStreak>? = null

    fun getStreaks(): Array<ApiStreak>? {
        return this.streaks
    }

    fun getLastCheck(): Date? {
        return this.lastCheck
    }
}
