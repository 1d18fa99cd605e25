package activity

import java.util.Date

/** The user's study activity. */
interface ActivityRepository {
    /** The ids of the lessons studied since [since], oldest first. */
    suspend fun recentActivity(since: Date): List<String>
}
