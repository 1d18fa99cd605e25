/*
 * Remote streak settings: the feature stays on unless the JSON sets streak_enabled to false, with
 * an optional Message and freeze description text.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

data class Streak(
    @SerializedName("streak_enabled")
    val isStreakEnabled: Boolean = true,
    @SerializedName("message")
    val message: Message? = null,
    @SerializedName("freeze_description")
    val freezeDescription: String? = null
) {
    override fun toString(): String {
        return "Streak(isStreakEnabled=$isStreakEnabled, message=$message, " +
                "freezeDescription=$freezeDescription)"
    }
}
