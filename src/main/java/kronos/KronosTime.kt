package kronos

/**
 * A POSIX time value in milliseconds and an optional time elapsed since the last NTP sync.
 */
data class KronosTime(
    val posixTimeMs: Long,
    val timeSinceLastNtpSyncMs: Long?)
