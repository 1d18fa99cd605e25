package activity

/**
 * Activity totals shown on the user-activity card: streak days, study sessions and time studied in
 * seconds.
 */
data class UserActivity(
    val streak: Int = 0,
    val sessions: Int = 0,
    val seconds: Long = 0L,
)
