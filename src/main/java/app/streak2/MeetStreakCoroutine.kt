/*
 * Marks meetDay as met and returns the resulting Streak. Freeze points come from the web service
 * when the call succeeds, and are then cached in prefs as a comma-separated string; otherwise they
 * come from that cache. Then, under the repository mutex, the stored streak is kept, extended or
 * replaced with a new one.
 */
package app.streak2

import androidx.core.content.edit
import app.image.loader.DateUtils2
import app.streak2.mapping.toStreak
import streakdata.StreakEntry
import app.time.Day
import logging.AppLog
import io.sentry.Sentry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import reminders.Streak

internal class MeetStreakCoroutine(private val repository: StreakRepositoryImpl, private val meetDay: Day) :
    suspend (CoroutineScope) -> Streak? {

    override suspend fun invoke(scope: CoroutineScope): Streak? {
        var freezePoints1: IntArray
        val webService = repository.webService
        val response = webService.execute(webService.api.getFreezePoints())

        if (!response.success) {
            // Falls back to the cached freeze points
            val freezePoints = repository.prefs.getString("freeze_points", null)

            if (freezePoints != null) {
                try {
                    // E.g. "3,7" parses to [3, 7]; a non-integer entry makes toInt throw, and the
                    // catch falls back to EMPTY_POINTS.
                    freezePoints1 = freezePoints.split(',')
                        .map { it.toInt() }.toIntArray()

                    AppLog.d(
                        "c",
                        "Freeze points read from cache: ${freezePoints1.joinToString()}"
                    )
                } catch (e: Throwable) {
                    freezePoints1 = StreakRepositoryImpl.EMPTY_POINTS
                }
            } else {
                freezePoints1 = StreakRepositoryImpl.EMPTY_POINTS
            }
        } else {
            freezePoints1 = response.result.toIntArray()

            AppLog.d(
                "c",
                "Freeze points updated: ${freezePoints1.joinToString()}"
            )

            repository.prefs.edit(commit = true) {
                putString("freeze_points", freezePoints1.joinToString(separator = ","))
            }
        }

        // The network call above runs outside the lock. The read and the insert below share
        // repository.mutex with SyncStreaksCoroutine, so a sync cannot run between them.
        return repository.mutex.withLock {
            try {
                // A null row means no stored streak, which falls through to the new-streak branch;
                // otherwise the repository's applyFreeze runs before mapping to a Streak.
                val streak = repository.database.streakDao().getStreakBefore(Day.DayUtils.today())
                    ?.let { with(repository) { it.applyFreeze() }.toStreak() }

                // Example with lastDay Monday: meetDay Monday or Sunday returns it unchanged.
                // Tuesday extends it and keeps firstDay, freezePoints and freezes. Thursday starts
                // a one-day streak with the freshly resolved freeze points and no freezes.
                if (streak?.lastDay == meetDay) {
                    // Already met on this day
                    streak
                } else if (streak != null && meetDay.isBefore(streak.lastDay)) {
                    // A later day has already been met
                    streak
                } else if (streak != null && streak.lastDay == Day.DayUtils.plusDays(meetDay, -1)) {
                    // Continues the streak met on the previous day
                    meet(
                        StreakEntry(
                            streak.firstDay,
                            meetDay,
                            streak.freezePoints,
                            streak.freezes,
                            repository.now()
                        )
                    )
                } else {
                    // Starts a new streak
                    meet(
                        StreakEntry(
                            meetDay,
                            meetDay,
                            freezePoints1,
                            null,
                            repository.now()
                        )
                    )
                }
            } catch (e: Exception) {
                // Reported and then rethrown so the caller still sees the failure; withLock
                // releases the mutex either way.
                Sentry.captureException(e)
                throw e
            }
        }
    }

    /**
     * Inserts the entry, synchronously commits last_meet_time as the current time, and returns the
     * entry mapped to a Streak.
     */
    private fun meet(entity: StreakEntry): Streak {
        repository.database.streakDao().insertAll(entity)
        val date = DateUtils2.now()
        repository.prefs.edit(commit = true) {
            putLong("last_meet_time", date.time)
        }
        AppLog.d("c", "Streak met for day: $meetDay at: ${DateUtils2.formatTime(date)}")
        AppLog.d("c", "Streak length is: ${entity.toStreak().unfrozenDays}")
        return entity.toStreak()
    }
}
