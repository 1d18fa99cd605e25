/*
 * Room query function that returns one DayActivityTotals per day in an inclusive day range. Each
 * entry holds that day's summed study, glossary, word-review and book times, plus its practice and
 * word-review counts. Both ends of the range are converted to millis with the owner's dayConverter
 * for binding, and each result row's day is converted back with its toDuration. The statement is
 * closed even when reading fails.
 */
package useractivity.data;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;
import model.DayActivityTotals;
import app.time.Day;

import java.util.ArrayList;
import java.util.List;

public final class DailyActivityRangeQuery implements Function1<SQLiteConnection, List<DayActivityTotals>> {

    public final ActivityStoreImpl owner;
    public final Day from;
    public final Day to;

    public DailyActivityRangeQuery(final ActivityStoreImpl owner, final Day from, final Day to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    @Override
    public List<DayActivityTotals> invoke(final SQLiteConnection _connection) {
        // GROUP BY day gives one row per distinct stored day, and days with no rows are simply
        // absent. With no ORDER BY, the row order is left to SQLite.
        final String _sql = "\n" +
                "        SELECT day,\n" +
                "               SUM(study_time_spent) AS study_time_spent,\n" +
                "               SUM(glossary_time_spent) AS glossary_time_spent,\n" +
                "               SUM(word_review_time_spent) AS word_review_time_spent,\n" +
                "               SUM(book_reading_time_spent) AS book_reading_time_spent,\n" +
                "               SUM(book_playing_time_spent) AS book_playing_time_spent,\n" +
                "               SUM(practice_count) AS practice_count,\n" +
                "               SUM(word_review_count) AS word_review_count\n" +
                "        FROM daily_activity\n" +
                "        WHERE day BETWEEN ? AND ?\n" +
                "        GROUP BY day\n" +
                "    ";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            int _argIndex = 1;
            final Long _tmp = this.owner.dayConverter.toMillis(this.from);
            // A null bound makes BETWEEN match nothing, which gives an empty list.
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp);
            }
            _argIndex = 2;
            final Long _tmp_1 = this.owner.dayConverter.toMillis(this.to);
            if (_tmp_1 == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp_1);
            }
            // A range with no rows returns an empty list, never null.
            final List<DayActivityTotals> _result = new ArrayList<DayActivityTotals>();
            while (_stmt.step()) {
                final Day _tmpDay;
                final Long _tmp_2;
                // day is checked for NULL before reading, so the converter receives null rather
                // than 0.
                if (_stmt.isNull(0)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _stmt.getLong(0);
                }
                _tmpDay = this.owner.dayConverter.toDuration(_tmp_2);
                final long _tmpStudyTime;
                // Column indices are one higher than in the summary query because column 0 is the
                // day; for example, study time is index 1 here but index 0 there.
                _tmpStudyTime = _stmt.getLong(1);
                final long _tmpGlossaryTime;
                _tmpGlossaryTime = _stmt.getLong(2);
                final long _tmpWordReviewTime;
                _tmpWordReviewTime = _stmt.getLong(3);
                final long _tmpBookReadingTime;
                _tmpBookReadingTime = _stmt.getLong(4);
                final long _tmpBookPlayingTime;
                _tmpBookPlayingTime = _stmt.getLong(5);
                final int _tmpPracticeCount;
                final long _tmp_3;
                _tmp_3 = _stmt.getLong(6);
                // Counts are narrowed to int, so a per-day sum above 2147483647 wraps to a
                // negative value.
                _tmpPracticeCount = (int) (_tmp_3);
                final int _tmpWordReviewCount;
                final long _tmp_4;
                _tmp_4 = _stmt.getLong(7);
                _tmpWordReviewCount = (int) (_tmp_4);
                _result.add(new DayActivityTotals(_tmpDay,_tmpStudyTime,_tmpGlossaryTime,_tmpWordReviewTime,_tmpBookReadingTime,_tmpBookPlayingTime,_tmpPracticeCount,_tmpWordReviewCount));
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }
}
