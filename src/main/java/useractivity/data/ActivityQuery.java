/*
 * Room query function that runs one of two single-row reads on a SQLiteConnection, chosen by kind.
 * Kind 0 sums the daily_activity counters over an inclusive day range into an ActivitySummary;
 * owner is an ActivityStoreImpl and from and to are Days. Any other kind fetches the newest
 * non-deleted user_status row for a course and content type as a DbUserStatus; owner is a
 * UserStatusDaoImpl, from is the course id and to is the ContentType. Each branch prepares, binds
 * and closes its own statement, and returns null when no row comes back.
 */
package useractivity.data;

import dbutil.CursorColumns;
import content.ContentType;
import app.convert.DateConverters;
import app.progress.dao.UserStatusDaoImpl;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import dbuser.DbUserStatus;
import kotlin.jvm.functions.Function1;
import ir.caldenix.content.userstatus.data.datasource.db.StatusConverter;
import model.ActivitySummary;
import app.time.Day;

import java.util.Date;

public final class ActivityQuery implements Function1 {

    /**
     * Selects the branch in invoke and so decides how owner, from and to are cast. A kind that
     * does not match its arguments fails with ClassCastException.
     */
    public final int kind;
    /**
     * Kept as Object because the two branches need different owner and bound-value types.
     */
    public final Object owner;
    public final Object from;
    public final Object to;

    /**
     * Argument order differs from field order: kind comes last here.
     */
    public ActivityQuery(final Object owner, final Object from, final Object to, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    @Override
    public Object invoke(final Object connection) {
        final SQLiteConnection _connection = (SQLiteConnection) connection;
        if (this.kind == 0) {
            // BETWEEN includes both ends, so passing the same day as from and to sums exactly that
            // day.
            final String _sql = "\n"
                    + "        SELECT SUM(study_time_spent) AS study_time_spent,\n"
                    + "               SUM(glossary_time_spent) AS glossary_time_spent,\n"
                    + "               SUM(word_review_time_spent) AS word_review_time_spent,\n"
                    + "               SUM(book_reading_time_spent) AS book_reading_time_spent,\n"
                    + "               SUM(book_playing_time_spent) AS book_playing_time_spent,\n"
                    + "               SUM(practice_count) AS practice_count,\n"
                    + "               SUM(word_review_count) AS word_review_count\n"
                    + "        FROM daily_activity\n"
                    + "        WHERE day BETWEEN ? AND ?\n"
                    + "        LIMIT 1\n"
                    + "    ";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // Days are bound as the millisecond values from the store's dayConverter, matching
                // how ActivityInsertAdapter writes the day column.
                final Long _tmp = ((ActivityStoreImpl) this.owner).dayConverter.toMillis((Day) this.from);
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp);
                }
                _argIndex = 2;
                final Long _tmp_1 = ((ActivityStoreImpl) this.owner).dayConverter.toMillis((Day) this.to);
                if (_tmp_1 == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp_1);
                }
                final ActivitySummary _result;
                // An aggregate without GROUP BY yields one row even when no day matches, with
                // every SUM NULL. The null branch below is therefore reached only if the statement
                // returns nothing.
                if (_stmt.step()) {
                    final long _tmpStudyTime;
                    _tmpStudyTime = _stmt.getLong(0);
                    final long _tmpGlossaryTime;
                    _tmpGlossaryTime = _stmt.getLong(1);
                    final long _tmpWordReviewTime;
                    _tmpWordReviewTime = _stmt.getLong(2);
                    final long _tmpBookReadingTime;
                    _tmpBookReadingTime = _stmt.getLong(3);
                    final long _tmpBookPlayingTime;
                    _tmpBookPlayingTime = _stmt.getLong(4);
                    final int _tmpPracticeCount;
                    final long _tmp_2;
                    _tmp_2 = _stmt.getLong(5);
                    // The sum is narrowed to int, so a total above 2147483647 wraps around; for
                    // example, 2147483648 becomes -2147483648.
                    _tmpPracticeCount = (int) (_tmp_2);
                    final int _tmpWordReviewCount;
                    final long _tmp_3;
                    _tmp_3 = _stmt.getLong(6);
                    _tmpWordReviewCount = (int) (_tmp_3);
                    _result = new ActivitySummary(_tmpStudyTime,_tmpGlossaryTime,_tmpWordReviewTime,_tmpBookReadingTime,_tmpBookPlayingTime,_tmpPracticeCount,_tmpWordReviewCount);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                // The finally block releases the statement whether reading succeeds or throws.
                _stmt.close();
            }
        }
        else {
            // Soft-deleted rows are filtered out, and ordering by updated_at descending makes
            // LIMIT 1 return the most recently updated status.
            final String _sql_1 = "\n" +
                    "        SELECT * FROM user_status\n" +
                    "        WHERE course_id = ? AND type = ? AND deleted_at IS NULL\n" +
                    "        ORDER BY updated_at DESC LIMIT 1\n" +
                    "    ";
            final SQLiteStatement _stmt_1 = _connection.prepare(_sql_1);
            try {
                int _argIndex_1 = 1;
                // A null course id binds NULL, and course_id = NULL matches nothing, so the result
                // is then null.
                if (this.from == null) {
                    _stmt_1.bindNull(_argIndex_1);
                } else {
                    _stmt_1.bindText(_argIndex_1, (String) this.from);
                }
                _argIndex_1 = 2;
                ((UserStatusDaoImpl)this.owner).statusConverter.getClass();
                ContentType contentType = (ContentType) this.to;
                // The content type is stored as the text StatusConverter produces; the stored text
                // is parsed back below with ContentType.Parser.fromValue.
                final String _tmp_1_1 = StatusConverter.toStorageString(contentType);
                if (_tmp_1_1 == null) {
                    _stmt_1.bindNull(_argIndex_1);
                } else {
                    _stmt_1.bindText(_argIndex_1, _tmp_1_1);
                }
                // SELECT * gives no fixed column order, so each column position is looked up by
                // name. A missing column throws before any row is read.
                final int _cursorIndexOfContentId = CursorColumns.indexOrThrow(_stmt_1, "content_id");
                final int _cursorIndexOfType = CursorColumns.indexOrThrow(_stmt_1, "type");
                final int _cursorIndexOfCourseId = CursorColumns.indexOrThrow(_stmt_1, "course_id");
                final int _cursorIndexOfCompleted = CursorColumns.indexOrThrow(_stmt_1, "completed");
                final int _cursorIndexOfScore = CursorColumns.indexOrThrow(_stmt_1, "score");
                final int _cursorIndexOfUpdatedAt = CursorColumns.indexOrThrow(_stmt_1, "updated_at");
                final int _cursorIndexOfDeletedAt = CursorColumns.indexOrThrow(_stmt_1, "deleted_at");
                final DbUserStatus _result_1;
                if (_stmt_1.step()) {
                    final String _tmpContentId;
                    if (_stmt_1.isNull(_cursorIndexOfContentId)) {
                        _tmpContentId = null;
                    } else {
                        _tmpContentId = _stmt_1.getText(_cursorIndexOfContentId);
                    }
                    final ContentType _tmpType;
                    final String _tmp_1_2;
                    if (_stmt_1.isNull(_cursorIndexOfType)) {
                        _tmp_1_2 = null;
                    } else {
                        _tmp_1_2 = _stmt_1.getText(_cursorIndexOfType);
                    }
                    // A NULL type column yields a null ContentType instead of being parsed.
                    if (_tmp_1_2 != null) {
                        ContentType.Companion.getClass();
                        _tmpType = ContentType.Parser.fromValue(_tmp_1_2);
                    } else {
                        _tmpType = null;
                    }
                    final String _tmpCourseId;
                    if (_stmt_1.isNull(_cursorIndexOfCourseId)) {
                        _tmpCourseId = null;
                    } else {
                        _tmpCourseId = _stmt_1.getText(_cursorIndexOfCourseId);
                    }
                    final boolean _tmpCompleted;
                    final int _tmp_1_3;
                    _tmp_1_3 = (int) (_stmt_1.getLong(_cursorIndexOfCompleted));
                    // completed is stored as an integer, and any nonzero value reads as true; for
                    // example, 1 and 2 both give true.
                    _tmpCompleted = _tmp_1_3 != 0;
                    final Float _tmpScore;
                    if (_stmt_1.isNull(_cursorIndexOfScore)) {
                        _tmpScore = null;
                    } else {
                        // Score is read as a double and narrowed to Float; NULL stays null instead
                        // of becoming 0.
                        _tmpScore = (float) (_stmt_1.getDouble(_cursorIndexOfScore));
                    }
                    final Long _tmp_1_4;
                    if (_stmt_1.isNull(_cursorIndexOfUpdatedAt)) {
                        _tmp_1_4 = null;
                    } else {
                        _tmp_1_4 = _stmt_1.getLong(_cursorIndexOfUpdatedAt);
                    }
                    ((UserStatusDaoImpl) this.owner).dateConverter.getClass();
                    final Date _tmpUpdatedAt;
                    // A NULL column reaches DateConverters.fromTimestamp as a null Long.
                    _tmpUpdatedAt = DateConverters.fromTimestamp(_tmp_1_4);
                    final Long _tmp_1_5;
                    if (_stmt_1.isNull(_cursorIndexOfDeletedAt)) {
                        _tmp_1_5 = null;
                    } else {
                        _tmp_1_5 = _stmt_1.getLong(_cursorIndexOfDeletedAt);
                    }
                    final Date _tmpDeletedAt;
                    // deleted_at is still read, although the WHERE clause only admits rows where
                    // it is NULL.
                    _tmpDeletedAt = DateConverters.fromTimestamp(_tmp_1_5);
                    _result_1 = new DbUserStatus(_tmpContentId,_tmpType,_tmpCourseId,_tmpCompleted,_tmpScore,_tmpUpdatedAt,_tmpDeletedAt);
                } else {
                    _result_1 = null;
                }
                return _result_1;
            } finally {
                _stmt_1.close();
            }
        }
    }
}
