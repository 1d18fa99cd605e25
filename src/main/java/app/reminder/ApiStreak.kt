/*
 * Gson model of one streak: first and last Day, optional freeze arrays, an update time and a
 * deletion time, read through getters. Equality and hashing depend only on the day range.
 */
package app.reminder

import app.time.Day
import com.google.gson.annotations.SerializedName
import java.util.Date

class ApiStreak(
    @field:SerializedName("first_day") private val firstDay: Day, @field:SerializedName(
        "last_day"
    ) private val lastDay: Day, @field:SerializedName(
        "freeze_points"
    ) private val freezePoints: IntArray?, @field:SerializedName(
        "freezes"
    ) private val freezes: IntArray?, @field:SerializedName(
        "updated_at"
    ) private val updatedAt: Date
) {
    /**
     * No constructor parameter sets this field, so only deserialization can give it a value other
     * than null.
     */
    @SerializedName("deleted_at")
    private val deletedAt: Date? = null

    fun getFirstDay(): Day = this.firstDay

    fun getFreezePoints(): IntArray? = this.freezePoints

    fun getFreezes(): IntArray? = this.freezes

    fun getLastDay(): Day = this.lastDay

    fun getUpdatedAt(): Date = this.updatedAt

    /**
     * Freezes, freeze points and timestamps are ignored, so an updated copy of the same day range
     * equals the old one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiStreak) return false

        return this.firstDay == other.firstDay && this.lastDay == other.lastDay
    }

    /**
     * 31 times the firstDay hash plus the lastDay hash, consistent with equals.
     */
    override fun hashCode(): Int {
        return (this.firstDay.hashCode() * 31) + this.lastDay.hashCode()
    }

    override fun toString(): String {
        return "ApiStreak(firstDay=" + this.firstDay + ", lastDay=" + this.lastDay + ", freezePoints=" + this.freezePoints.contentToString() + ", freezes=" + this.freezes.contentToString() + ", updatedAt=" + this.updatedAt + ", deletedAt=" + this.deletedAt + ")"
    }
}
