/*
 * Adds one practice to a day's activity record, saves it and returns the record as a snapshot.
 * Every step runs under the repository mutex.
 */
package activity.repository

import app.time.Day
import dates.atLeastOneSecondAfter
import kotlinx.coroutines.sync.withLock
import logging.AppLog
import mapping.DailyActivitySnapshotMapper

class PracticeCountIncrement(
    private val repository: ActivityRepositoryImpl,
    private val day: Day,
) {
    suspend operator fun invoke(): DailyActivitySnapshot =
        repository.mutex.withLock {
            val entity = repository.getOrCreateDailyEntry(day)
            entity.apply {
                practiceCount += 1
                // updatedAt is derived from the repository's last sync time through
                // atLeastOneSecondAfter, not read from the clock.
                updatedAt = repository.getLastSyncedAt().atLeastOneSecondAfter()
            }

            repository.database
                .dailyActivityDao()
                .upsert(entity)

            AppLog.log("d", "Practice count increased: day=$day, total=${entity.practiceCount}")

            with(DailyActivitySnapshotMapper) { entity.toSnapshot() }
        }
}
