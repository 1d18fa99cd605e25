/*
 * Holds one reminder as read by Gson: an id, a type, a time of day as "hour:minute" text, an
 * optional rule tree and optional notifications.
 */
package reminders

import com.google.gson.annotations.SerializedName

import java.util.Calendar
import java.util.Date

data class Reminder(
  @SerializedName("id") val id: Int,
  @SerializedName("type") val type: ReminderType,
  @SerializedName("time") val time: String,
  @SerializedName("rules") val rules: RuleConditions.Condition?,
  @SerializedName("notifications") val notifications: Array<Notification>?
) {
  /**
   * Sets today's date in the default time zone to the parsed hour and minute, e.g. "07:30" gives
   * 07:30:00.000 today; text without a colon or with non-numeric parts throws.
   */
  fun getTimeDate(): Date {
    val calendar = Calendar.getInstance().apply {
      set(Calendar.HOUR_OF_DAY, this@Reminder.time.split(":").get(0).toInt())
      set(Calendar.MINUTE, this@Reminder.time.split(":").get(1).toInt())
      set(Calendar.SECOND, 0)
      set(Calendar.MILLISECOND, 0)
    }
    return calendar.time
  }

  // Reminders are identified by their id alone
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Reminder) return false
    return id == other.id
  }

  /**
   * Uses the id alone, so it stays consistent with equals.
   */
  override fun hashCode() = id

  override fun toString() =
    "Reminder(id=$id, type=$type, time=$time, rules=$rules, notifications=${notifications.contentToString()})"
}
