/*
 * Returns the number of days until the earliest pending review. It takes the first card by
 * ascending review_day that is neither in the LEARNED box nor marked deleted, and counts the days
 * from today to its review date.
 */
package app.data.repository

import app.dictionary.CardChange
import app.dictionary.LeitnerBox
import app.time.DayUtils

class DaysToReviewCoroutine(private val repository: LeitnerRepositoryImpl) {
    suspend fun invokeSuspend(): Int {
        val cardDao = repository.database.getDao(CardChange::class.java)
        val queryBuilder = cardDao.queryBuilder()
        // Ascending order makes queryForFirst return the card due soonest.
        val orderBy = queryBuilder.orderBy("review_day", true)
        val where = orderBy.where()
        val box = where.ne("box", LeitnerBox.LEARNED)
        val and = box.and()
        and.isNull("deleted_at")
        val forFirst = queryBuilder.queryForFirst()
        // With no pending cards the result is 0.
        if (forFirst == null) return 0

        val reviewAt = forFirst.reviewDate
        val today = DayUtils.today()
        return DayUtils.daysBetween(today, reviewAt)
    }
}
