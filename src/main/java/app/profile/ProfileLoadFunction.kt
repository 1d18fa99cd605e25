/*
 * Runs one of three jobs picked by kind: finishing the clear-items-log flow, reading one
 * non-deleted book row by id, or summing one day's activity rows into totals. Both query kinds
 * take an open SQLiteConnection as the call argument, prepare a statement and bind its single
 * parameter. They map at most one row, using converters from the target store or
 * DurationConverters, and close the statement in a finally block so it is released even when a
 * read or conversion throws. When no row matches, the result is null rather than an exception.
 */
package app.profile

import model.DayActivityTotals
import app.R
import app.convert.DurationConverters
import app.data.dao.BookDaoImpl
import app.dialog2.InputDialog
import app.routing.AnalyticsLogger
import app.time.Day
import app.toast.ToastUtils
import useractivity.data.ActivityStoreImpl
import book.Book
import dbutil.CursorColumns.getColumnIndex
import ir.caldenix.profile.ui.ProfileFragment
import java.util.Date
import java.util.HashMap
import app.message.FileInfo
import reader.model.ReadPosition
import androidx.sqlite.SQLiteConnection

// kind 0: clear items log success handler; 1: book by id; otherwise: activity totals of one day
class ProfileLoadFunction(
    val kind: Int,
    val target: Any,
    val extra: Any,
) : (Any?) -> Any? {
    /**
     * Each kind casts target and extra to its own types, and a wrong pairing throws
     * ClassCastException. Kind 0 ignores rawIt; the other kinds expect a SQLiteConnection.
     */
    override fun invoke(rawIt: Any?): Any? = when (kind) {
        // Works only with UI objects and ignores rawIt. The dialog is dismissed first, then the
        // toast and analytics event follow, and Unit is returned to the task.
        0 -> run {
            val frag = target as InputDialog
            frag.dismiss()
            val act = (extra as ProfileFragment).activity
            ToastUtils.showLongRes(act, R.string.clearlog_success)
            AnalyticsLogger.logSettingsChange("clear_items_log", "done")
            Unit
        }
        1 -> run {
            // This cast comes before any statement is prepared, so a null or non-connection
            // argument fails before there is anything to close.
            val conn = rawIt as SQLiteConnection
            val dao = target as BookDaoImpl
            // Each converter is taken from the DAO once and reused; the cover converter decodes
            // both the cover and file_info columns.
            val bookCoverInfoConverters = dao.coverConverter
            val dateConverters = dao.dateConverter
            // extra must be a String or null; any other type throws ClassCastException here.
            val id = extra as String?
            val sql = "SELECT * FROM my_book WHERE id = ? AND deleted_at IS NULL"
            // From here on the statement must be closed on every path, which the finally below
            // handles.
            val _stmt = conn.prepare(sql)
            try {
                // SQLite parameters are numbered from 1, not 0.
                var _argIndex: Int = 1
                // A null id binds SQL NULL, and since id = NULL is never true in SQL, no row
                // matches and the result is null.
                if (id == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, id)
                // Columns are found by name because the query selects *, so the mapping does not
                // depend on the table's column order.
                val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndex(_stmt, "title")
                val _columnIndexOfTitleL1: Int = getColumnIndex(_stmt, "title_l1")
                val _columnIndexOfAuthors: Int = getColumnIndex(_stmt, "authors")
                val _columnIndexOfCover: Int = getColumnIndex(_stmt, "cover")
                val _columnIndexOfLevel: Int = getColumnIndex(_stmt, "level")
                val _columnIndexOfAudioAccent: Int = getColumnIndex(_stmt, "audio_accent")
                val _columnIndexOfFileInfo: Int = getColumnIndex(_stmt, "file_info")
                val _columnIndexOfIsFree: Int = getColumnIndex(_stmt, "is_free")
                val _columnIndexOfChaptersWordsCount: Int = getColumnIndex(_stmt, "chapters_words_count")
                val _columnIndexOfAudioFilesMap: Int = getColumnIndex(_stmt, "audio_files_map")
                val _columnIndexOfLastReadTime: Int = getColumnIndex(_stmt, "last_read_time")
                val _columnIndexOfReadingDuration1: Int = getColumnIndex(_stmt, "reading_duration")
                val _columnIndexOfLastReadPosition: Int = getColumnIndex(_stmt, "last_read_position")
                val _columnIndexOfUpdatedAt: Int = getColumnIndex(_stmt, "updated_at")
                val _columnIndexOfDeletedAt1: Int = getColumnIndex(_stmt, "deleted_at")
                // Only the first matching row is read; if step() returns false there is no live
                // book with this id, and the result is null.
                val _result: Book?
                if (_stmt.step()) {
                    val _tmpId: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpTitleL1: String?
                    if (_stmt.isNull(_columnIndexOfTitleL1)) {
                        _tmpTitleL1 = null
                    } else {
                        _tmpTitleL1 = _stmt.getText(_columnIndexOfTitleL1)
                    }
                    val _tmpAuthors: Array<String>
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfAuthors)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfAuthors)
                    }
                    // The converter gets null for a NULL column and must still return a non-null
                    // array, because _tmpAuthors is not nullable; the same holds for the cover,
                    // file info, word counts, audio map and read position.
                    _tmpAuthors = dao.stringArrayConverter.fromDb(_tmp_1)
                    val _tmpCover: FileInfo
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfCover)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfCover)
                    }
                    // cover and file_info go through the same converter, so both columns must be
                    // stored in the same encoded form.
                    _tmpCover = bookCoverInfoConverters.fromDb(_tmp_3)
                    val _tmpLevel: String?
                    if (_stmt.isNull(_columnIndexOfLevel)) {
                        _tmpLevel = null
                    } else {
                        _tmpLevel = _stmt.getText(_columnIndexOfLevel)
                    }
                    val _tmpAudioAccent: String?
                    if (_stmt.isNull(_columnIndexOfAudioAccent)) {
                        _tmpAudioAccent = null
                    } else {
                        _tmpAudioAccent = _stmt.getText(_columnIndexOfAudioAccent)
                    }
                    val _tmpFileInfo: FileInfo
                    val _tmp_5: String?
                    if (_stmt.isNull(_columnIndexOfFileInfo)) {
                        _tmp_5 = null
                    } else {
                        _tmp_5 = _stmt.getText(_columnIndexOfFileInfo)
                    }
                    _tmpFileInfo = bookCoverInfoConverters.fromDb(_tmp_5)
                    val _tmpIsFree: Boolean
                    val _tmp_6: Int
                    // is_free has no null check, and SQLite reads NULL as 0; so 0 or NULL gives
                    // false, and any nonzero value, for example 1, gives true.
                    _tmp_6 = _stmt.getLong(_columnIndexOfIsFree).toInt()
                    _tmpIsFree = _tmp_6 != 0
                    val _tmpChaptersWordsCount: IntArray
                    val _tmp_7: String?
                    if (_stmt.isNull(_columnIndexOfChaptersWordsCount)) {
                        _tmp_7 = null
                    } else {
                        _tmp_7 = _stmt.getText(_columnIndexOfChaptersWordsCount)
                    }
                    _tmpChaptersWordsCount = dao.intArrayConverter.fromDb(_tmp_7)
                    val _tmpAudioFilesMap: HashMap<Int, String>
                    val _tmp_9: String?
                    if (_stmt.isNull(_columnIndexOfAudioFilesMap)) {
                        _tmp_9 = null
                    } else {
                        _tmp_9 = _stmt.getText(_columnIndexOfAudioFilesMap)
                    }
                    _tmpAudioFilesMap = dao.mapConverter.fromDb(_tmp_9)
                    val _tmpLastReadTime: Date?
                    val _tmp_11: Long?
                    if (_stmt.isNull(_columnIndexOfLastReadTime)) {
                        _tmp_11 = null
                    } else {
                        _tmp_11 = _stmt.getLong(_columnIndexOfLastReadTime)
                    }
                    // A NULL timestamp reaches toDate as null, which is how last_read_time,
                    // updated_at and deleted_at can come out null.
                    _tmpLastReadTime = dateConverters.toDate(_tmp_11)
                    val _tmpReadingDuration: Long
                    // reading_duration has no null check either, so a NULL there reads as 0.
                    _tmpReadingDuration = _stmt.getLong(_columnIndexOfReadingDuration1)
                    val _tmpLastReadPosition: ReadPosition
                    val _tmp_12: String?
                    if (_stmt.isNull(_columnIndexOfLastReadPosition)) {
                        _tmp_12 = null
                    } else {
                        _tmp_12 = _stmt.getText(_columnIndexOfLastReadPosition)
                    }
                    _tmpLastReadPosition = dao.readingPositionConverter.fromDb(_tmp_12)
                    val _tmpUpdatedAt: Date?
                    val _tmp_14: Long?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmp_14 = null
                    } else {
                        _tmp_14 = _stmt.getLong(_columnIndexOfUpdatedAt)
                    }
                    _tmpUpdatedAt = dateConverters.toDate(_tmp_14)
                    val _tmpDeletedAt1: Date?
                    val _tmp_16: Long?
                    if (_stmt.isNull(_columnIndexOfDeletedAt1)) {
                        _tmp_16 = null
                    } else {
                        _tmp_16 = _stmt.getLong(_columnIndexOfDeletedAt1)
                    }
                    _tmpDeletedAt1 = dateConverters.toDate(_tmp_16)
                    // The arguments are positional, so their order must match Book's constructor
                    // parameter order exactly.
                    _result =
                        Book(_tmpId, _tmpTitle, _tmpTitleL1, _tmpAuthors, _tmpCover, _tmpLevel, _tmpAudioAccent, _tmpFileInfo, _tmpIsFree, _tmpChaptersWordsCount, _tmpAudioFilesMap, _tmpLastReadTime, _tmpReadingDuration, _tmpLastReadPosition, _tmpUpdatedAt, _tmpDeletedAt1)
                } else {
                    _result = null
                }
                _result
            } finally {
                // This runs after the result is built or after any throw, so the prepared
                // statement is never left open.
                _stmt.close()
            }
        }
        else -> run {
            // extra must be a Day and rawIt a connection; target must be an ActivityStoreImpl or
            // the cast below throws.
            val day = extra as Day
            val conn = rawIt as SQLiteConnection
            val converters = (target as ActivityStoreImpl).dayConverter
            // Every daily_activity row for the day is summed into one row. For example, rows with
            // study_time_spent 300 and 120 give 420. With GROUP BY, a day with no rows yields no
            // result row, so the result is null rather than zeros.
            val sql = """
        SELECT day,
               SUM(study_time_spent) AS study_time_spent,
               SUM(glossary_time_spent) AS glossary_time_spent,
               SUM(word_review_time_spent) AS word_review_time_spent,
               SUM(book_reading_time_spent) AS book_reading_time_spent,
               SUM(book_playing_time_spent) AS book_playing_time_spent,
               SUM(practice_count) AS practice_count,
               SUM(word_review_count) AS word_review_count
        FROM daily_activity
        WHERE day = ?
        GROUP BY day
        LIMIT 1
    """
            val _stmt = conn.prepare(sql)
            try {
                var _argIndex: Int = 1
                // The day is bound as the Long from DurationConverters.toMillis; a null there
                // binds NULL, and then no row matches.
                val _tmp: Long? = DurationConverters.toMillis(day)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, _tmp)
                }
                // Fixed indexes work because the SELECT lists its columns explicitly; reordering
                // that list requires changing these numbers to match.
                val _columnIndexOfDay: Int = 0
                val _columnIndexOfStudyTimeSpent: Int = 1
                val _columnIndexOfGlossaryTimeSpent: Int = 2
                val _columnIndexOfWordReviewTimeSpent: Int = 3
                val _columnIndexOfBookReadingTimeSpent: Int = 4
                val _columnIndexOfBookPlayingTimeSpent: Int = 5
                val _columnIndexOfPracticeCount: Int = 6
                val _columnIndexOfWordReviewCount: Int = 7
                val _result: DayActivityTotals?
                if (_stmt.step()) {
                    val _tmpDay: Day?
                    val _tmp_1: Long?
                    if (_stmt.isNull(_columnIndexOfDay)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getLong(_columnIndexOfDay)
                    }
                    // The day is converted back with toDuration, the inverse of the toMillis used
                    // for binding.
                    _tmpDay = DurationConverters.toDuration(_tmp_1)
                    val _tmpStudyTimeSpent: Long
                    // If every value in a column is NULL, SUM returns NULL, and getLong reads that
                    // as 0.
                    _tmpStudyTimeSpent = _stmt.getLong(_columnIndexOfStudyTimeSpent)
                    val _tmpGlossaryTimeSpent: Long
                    _tmpGlossaryTimeSpent = _stmt.getLong(_columnIndexOfGlossaryTimeSpent)
                    val _tmpWordReviewTimeSpent: Long
                    _tmpWordReviewTimeSpent = _stmt.getLong(_columnIndexOfWordReviewTimeSpent)
                    val _tmpBookReadingTimeSpent: Long
                    _tmpBookReadingTimeSpent = _stmt.getLong(_columnIndexOfBookReadingTimeSpent)
                    val _tmpBookPlayingTimeSpent: Long
                    _tmpBookPlayingTimeSpent = _stmt.getLong(_columnIndexOfBookPlayingTimeSpent)
                    val _tmpPracticeCount: Int
                    // Counts are summed as 64-bit values and then narrowed with toInt(), so a sum
                    // above Int.MAX_VALUE wraps to a negative number.
                    _tmpPracticeCount = _stmt.getLong(_columnIndexOfPracticeCount).toInt()
                    val _tmpWordReviewCount: Int
                    _tmpWordReviewCount = _stmt.getLong(_columnIndexOfWordReviewCount).toInt()
                    // checkNotNull throws IllegalStateException if the day column could not be
                    // converted back into a Day.
                    _result =
                        DayActivityTotals(checkNotNull(_tmpDay), _tmpStudyTimeSpent, _tmpGlossaryTimeSpent, _tmpWordReviewTimeSpent, _tmpBookReadingTimeSpent, _tmpBookPlayingTimeSpent, _tmpPracticeCount, _tmpWordReviewCount)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }
}
