/*
 * Works like ActionLambda: the kind number picks one of nine behaviours, and target and input are
 * cast to what that branch expects. The branches convert HTML text to spans for a
 * QuestionItemView, react to ticket list load states, toast profile errors, reload a course, map
 * every row of two queries (my_book and daily_activity) into model lists, update the streak
 * calendar, handle an animator end and clear a descriptor builder's annotations. The two query
 * branches take a SQLiteConnection as input and return a list; the others return Unit or a
 * helper's result.
 */
package app.ui.actions

import useractivity.data.ActivityStoreImpl
import activitymodel.DailyActivity
import app.useractivity.ui.UserActivityFragment
import android.animation.Animator
import android.util.Pair
import app.data.dao.BookDaoImpl
import books.Book
import com.hamrayan.voicerecorder.AudioRecordView
import androidx.sqlite.SQLiteConnection
import descriptors.DescriptorBuilder
import errors.ErrorMessages
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.profile.ui.ProfileFragment
import markup.HtmlSpans
import app.restore.LoadResult
import paging.LoadStates
import results.Resource
import sqlutil.StatementUtils
import activity.PeriodStreakData
import app.profile.ui.TicketListFragment
import app.toast.ToastUtils

class DispatchingLambda(
    val target: Any?,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                // A null string fails here with NullPointerException before any conversion.
                val text = (input as String?)!!
                val context = (target as QuestionItemView).context
                return HtmlSpans.fromHtml(text, context, null)
            }

            1 -> {
                val combinedLoadStates = input as LoadStates
                // Nothing happens unless both refresh and prepend are Idle and the adapter already
                // holds items; a list with no items, or with either state not Idle, is left alone.
                if (combinedLoadStates.refresh is LoadResult.Idle && combinedLoadStates.prepend is LoadResult.Idle) {
                    val fragment = target as TicketListFragment
                    if (fragment.adapter.itemCount > 0) {
                        fragment.ticketListViewModel.onTicketsLoaded()
                    }
                }
                return Unit
            }

            2 -> {
                val th = input as Throwable
                val activity = (target as ProfileFragment).activity
                // The same activity is the context both for building the message text from the
                // throwable and for showing it.
                ToastUtils.showMessage(activity, ErrorMessages.describe(activity, th))
                return Unit
            }

            3 -> {
                // The Int is only type-checked and otherwise unused, so any value triggers a
                // reload, while a null or non-Int input throws at the cast.
                input as Int
                (target as CourseFragment).reloadCourse()
                return Unit
            }

            4 -> {
                val connection = input as SQLiteConnection
                val dao = target as BookDaoImpl
                val fileInfoConverter = dao.fileInfoConverter
                val dateConverter = dao.dateConverter
                // Rows with deleted_at set are excluded, so every row read here has a NULL
                // deleted_at, which still goes through the date converter below.
                val statement = connection.prepare("SELECT * FROM my_book WHERE deleted_at IS NULL")
                try {
                    // Indexes are resolved by column name once, before the loop, so the mapping
                    // below does not depend on the order SELECT * returns columns in.
                    val idIndex = StatementUtils.getColumnIndexOrThrow(statement, "id")
                    val titleIndex = StatementUtils.getColumnIndexOrThrow(statement, "title")
                    val titleL1Index = StatementUtils.getColumnIndexOrThrow(statement, "title_l1")
                    val authorsIndex = StatementUtils.getColumnIndexOrThrow(statement, "authors")
                    val coverIndex = StatementUtils.getColumnIndexOrThrow(statement, "cover")
                    val levelIndex = StatementUtils.getColumnIndexOrThrow(statement, "level")
                    val audioAccentIndex = StatementUtils.getColumnIndexOrThrow(statement, "audio_accent")
                    val fileInfoIndex = StatementUtils.getColumnIndexOrThrow(statement, "file_info")
                    val isFreeIndex = StatementUtils.getColumnIndexOrThrow(statement, "is_free")
                    val chaptersWordsCountIndex = StatementUtils.getColumnIndexOrThrow(statement, "chapters_words_count")
                    val audioFilesMapIndex = StatementUtils.getColumnIndexOrThrow(statement, "audio_files_map")
                    val lastReadTimeIndex = StatementUtils.getColumnIndexOrThrow(statement, "last_read_time")
                    val readingDurationIndex = StatementUtils.getColumnIndexOrThrow(statement, "reading_duration")
                    val lastReadPositionIndex = StatementUtils.getColumnIndexOrThrow(statement, "last_read_position")
                    val updatedAtIndex = StatementUtils.getColumnIndexOrThrow(statement, "updated_at")
                    val deletedAtIndex = StatementUtils.getColumnIndexOrThrow(statement, "deleted_at")
                    val books = ArrayList<Book>()
                    // step returns false after the last row, so an empty result yields an empty
                    // list, not null.
                    while (statement.step()) {
                        // Every nullable column is checked with isNull first and passed on as null
                        // instead of being read; the JSON converters and the date converter then
                        // receive that null.
                        val id = if (statement.isNull(idIndex)) null else statement.getText(idIndex)
                        val title = if (statement.isNull(titleIndex)) null else statement.getText(titleIndex)
                        val titleL1 = if (statement.isNull(titleL1Index)) null else statement.getText(titleL1Index)
                        val authorsJson: String?
                        if (statement.isNull(authorsIndex)) {
                            authorsJson = null
                        } else {
                            authorsJson = statement.getText(authorsIndex)
                        }
                        val authors = dao.stringArrayConverter.fromJson(authorsJson)
                        val cover = fileInfoConverter.fromJson(
                            if (statement.isNull(coverIndex)) null else statement.getText(coverIndex)
                        )
                        val level = if (statement.isNull(levelIndex)) null else statement.getText(levelIndex)
                        val audioAccent =
                            if (statement.isNull(audioAccentIndex)) null else statement.getText(audioAccentIndex)
                        val fileInfo = fileInfoConverter.fromJson(
                            if (statement.isNull(fileInfoIndex)) null else statement.getText(fileInfoIndex)
                        )
                        // is_free is read without a null check; a stored 1 gives true and 0 gives
                        // false.
                        val isFree = statement.getLong(isFreeIndex).toInt() != 0
                        val chaptersWordsCountJson =
                            if (statement.isNull(chaptersWordsCountIndex)) null else statement.getText(chaptersWordsCountIndex)
                        val chaptersWordsCount = dao.intArrayConverter.fromJson(chaptersWordsCountJson)
                        val audioFilesMapJson =
                            if (statement.isNull(audioFilesMapIndex)) null else statement.getText(audioFilesMapIndex)
                        val audioFilesMap = dao.audioMapConverter.fromJson(audioFilesMapJson)
                        val lastReadTimestamp =
                            if (statement.isNull(lastReadTimeIndex)) null else statement.getLong(lastReadTimeIndex)
                        // last_read_time is stored as an integer timestamp and turned into a date
                        // by the DAO's dateConverter.
                        val lastReadTime = dateConverter.fromTimestamp(lastReadTimestamp)
                        val readingDuration = statement.getLong(readingDurationIndex)
                        val lastReadPositionJson: String?
                        if (statement.isNull(lastReadPositionIndex)) {
                            lastReadPositionJson = null
                        } else {
                            lastReadPositionJson = statement.getText(lastReadPositionIndex)
                        }
                        val lastReadPosition = dao.readPositionConverter.fromJson(lastReadPositionJson)
                        val updatedAt = dateConverter.fromTimestamp(
                            if (statement.isNull(updatedAtIndex)) null else statement.getLong(updatedAtIndex)
                        )
                        val deletedAt = dateConverter.fromTimestamp(
                            if (statement.isNull(deletedAtIndex)) null else statement.getLong(deletedAtIndex)
                        )
                        // Arguments go to Book by position, and several neighbours share a type,
                        // so they must follow its constructor order exactly or fields swap
                        // silently.
                        books.add(
                            Book(
                                id, title, titleL1, authors, cover, level, audioAccent, fileInfo, isFree,
                                chaptersWordsCount, audioFilesMap, lastReadTime, readingDuration, lastReadPosition,
                                updatedAt, deletedAt
                            )
                        )
                    }
                    // The list is complete before returning, and the finally block closes the
                    // statement both on return and when a read or converter throws.
                    return books
                } finally {
                    statement.close()
                }
            }

            5 -> {
                val connection = input as SQLiteConnection
                val store = target as ActivityStoreImpl
                // Only unsynced rows come back, in ascending day order, so every DailyActivity
                // built here has synced false.
                val statement = connection.prepare("SELECT * FROM daily_activity WHERE synced = 0 ORDER BY day")
                try {
                    val dayIndex = StatementUtils.getColumnIndexOrThrow(statement, "day")
                    val syncedIndex = StatementUtils.getColumnIndexOrThrow(statement, "synced")
                    val studyTimeIndex = StatementUtils.getColumnIndexOrThrow(statement, "study_time_spent")
                    val glossaryTimeIndex = StatementUtils.getColumnIndexOrThrow(statement, "glossary_time_spent")
                    val wordReviewTimeIndex = StatementUtils.getColumnIndexOrThrow(statement, "word_review_time_spent")
                    val bookReadingTimeIndex = StatementUtils.getColumnIndexOrThrow(statement, "book_reading_time_spent")
                    val bookPlayingTimeIndex = StatementUtils.getColumnIndexOrThrow(statement, "book_playing_time_spent")
                    val practiceCountIndex = StatementUtils.getColumnIndexOrThrow(statement, "practice_count")
                    val wordReviewCountIndex = StatementUtils.getColumnIndexOrThrow(statement, "word_review_count")
                    val updatedAtIndex = StatementUtils.getColumnIndexOrThrow(statement, "updated_at")
                    val activities = ArrayList<DailyActivity>()
                    while (statement.step()) {
                        val dayValue = if (statement.isNull(dayIndex)) null else statement.getLong(dayIndex)
                        // A NULL day is passed to the day converter as null.
                        val day = store.dayConverter.toDay(dayValue)
                        val synced = statement.getLong(syncedIndex).toInt() != 0
                        val studyTime = statement.getLong(studyTimeIndex)
                        val glossaryTime = statement.getLong(glossaryTimeIndex)
                        val wordReviewTime = statement.getLong(wordReviewTimeIndex)
                        val bookReadingTime = statement.getLong(bookReadingTimeIndex)
                        val bookPlayingTime = statement.getLong(bookPlayingTimeIndex)
                        // The counts are read as 64-bit integers and narrowed with toInt, which
                        // keeps only the low 32 bits.
                        val practiceCount = statement.getLong(practiceCountIndex).toInt()
                        val wordReviewCount = statement.getLong(wordReviewCountIndex).toInt()
                        val updatedAtValue: Long?
                        if (statement.isNull(updatedAtIndex)) {
                            updatedAtValue = null
                        } else {
                            updatedAtValue = statement.getLong(updatedAtIndex)
                        }
                        // updated_at goes through the store's dateConverter, while day above uses
                        // its separate dayConverter.
                        val updatedAt = store.dateConverter.fromTimestamp(updatedAtValue)
                        // Arguments are positional here too, so their order must match the
                        // DailyActivity constructor.
                        activities.add(
                            DailyActivity(
                                day, synced, studyTime, glossaryTime, wordReviewTime, bookReadingTime,
                                bookPlayingTime, practiceCount, wordReviewCount, updatedAt
                            )
                        )
                    }
                    return activities
                } finally {
                    statement.close()
                }
            }

            6 -> {
                // When the resource carries no data, the calendar is left unchanged.
                val data = (input as Resource<*>).data as PeriodStreakData?
                if (data != null) {
                    val binding = (target as UserActivityFragment).binding
                    // Each range becomes one Pair of start and end dates, so three ranges give
                    // three selected spans.
                    val selectedDates = data.ranges
                        .map { range -> Pair(range.start.toDate(), range.end.toDate()) }
                        .toList()
                    val calendarView = binding.calendarView
                    calendarView.setSelectedDates(selectedDates)
                    // Event dates are set only when there are some; an empty list leaves the
                    // calendar's earlier event dates in place.
                    if (data.eventDates.isNotEmpty()) {
                        calendarView.setEventDates(data.eventDates)
                    }
                }
                return Unit
            }

            // Delegates to AudioRecordView's handler and returns its result unchanged.
            7 -> return AudioRecordView.handleAnimatorEnd(target as AudioRecordView, input as Animator)

            else -> {
                val builder = input as DescriptorBuilder
                // Any other kind replaces the builder's annotations with an empty list, dropping
                // whatever it held.
                builder.annotations = emptyList()
                return Unit
            }
        }
    }
}
