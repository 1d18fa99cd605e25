/*
 * Gson model of one reminder: id, ReminderType, time string, rule condition tree and its
 * ApiNotification payloads, exposed through getters only. Identity rests on reminderId alone.
 */
package app.reminder

import com.google.gson.annotations.SerializedName
import reminders.Reminder
import reminders.ReminderType
import reminders.RuleConditions

class ApiReminder {
    @SerializedName("reminder_id")
    private var reminderId: Int = 0

    @SerializedName("type")
    private var type: ReminderType? = null

    @SerializedName("time")
    private var time: String? = null

    @SerializedName("rules")
    private var rules: RuleConditions.Condition? = null

    @SerializedName("notifications")
    private var notifications: Array<ApiNotification>? = null

    fun getReminderId(): Int {
        return this.reminderId
    }

    fun getNotifications(): Array<ApiNotification>? {
        return this.notifications
    }

    fun getRules(): RuleConditions.Condition? {
        return this.rules
    }

    fun getTime(): String? {
        return this.time
    }

    fun getType(): ReminderType? {
        return this.type
    }

    /**
     * Reminders with the same id are equal even when type, time, rules or notifications differ, so
     * sets and maps keep one per id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiReminder) return false
        return this.reminderId == other.reminderId
    }

    /**
     * Hashes the id alone, matching equals.
     */
    override fun hashCode(): Int {
        return reminderId
    }

    override fun toString(): String {
        // contentToString prints the array's elements, or "null" when the array is absent.
        return "ApiReminder(id=" + this.reminderId + ", type=" + this.type + ", time=" + this.time + ", rules=" + this.rules + ", notifications=" + this.notifications.contentToString() + ")"
    }
}
