package reminders

/** Kind of a server reminder; [value] is its JSON string (ReminderTypeAdapter). */
enum class ReminderType(val value: String) {
    DAILY_REMINDER("daily_reminder")
}
