/*
 * Adds one word review to a day's activity record, saves it and returns the record as a snapshot.
 * Every step runs under the repository mutex.
 */
package activity.repository

import app.time.Day
import dates.atLeastOneSecondAfter
import kotlinx.coroutines.sync.withLock
import logging.AppLog
import mapping.DailyActivitySnapshotMapper

class WordReviewCountIncrement(
    private val repository: ActivityRepositoryImpl,
    private val day: Day,
) {
    suspend operator fun invoke(): DailyActivitySnapshot =
        repository.mutex.withLock {
            val e = repository.getOrCreateDailyEntry(day)
            e.apply {
                wordReviewCount += 1
                updatedAt = repository.getLastSyncedAt().atLeastOneSecondAfter()
            }
            repository.database.dailyActivityDao().upsert(e)

            AppLog.log("d", "Word review count increased: day=$day, total=${e.wordReviewCount}")

            with(DailyActivitySnapshotMapper) { e.toSnapshot() }
        }
}
