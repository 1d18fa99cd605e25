/*
 * Room insert adapter that writes one DailyActivity into daily_activity. bind maps the entity's
 * fields onto the ten placeholders in createQuery's column order. It uses the owning store's
 * converters for day and updatedAt.
 */
package useractivity.data;

import app.convert.DateConverters;
import androidx.sqlite.SQLiteStatement;
import androidx.room.EntityInsertAdapter;
import model.DailyActivity;
import app.time.Day;

import java.util.Date;

public final class ActivityInsertAdapter extends EntityInsertAdapter {

    public final ActivityStoreImpl owner;

    public ActivityInsertAdapter(final ActivityStoreImpl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint is deleted and the new one
        // inserted, instead of the insert failing.
        return "INSERT OR REPLACE INTO `daily_activity` (`day`,`synced`,`study_time_spent`,`glossary_time_spent`,`word_review_time_spent`,`book_reading_time_spent`,`book_playing_time_spent`,`practice_count`,`word_review_count`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(final SQLiteStatement statement, final Object item) {
        final DailyActivity entity = (DailyActivity) item;
        final Day _tmpDay;
        _tmpDay = entity.day;
        // Day and updatedAt are stored as millisecond longs; a null from either converter binds
        // SQL NULL.
        final Long _tmp = this.owner.dayConverter.toMillis(_tmpDay);
        if (_tmp == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, _tmp);
        }
        final int _tmp_1;
        // Booleans are stored as 1 or 0, and 0 is the value ClearUnsyncedTransaction deletes.
        _tmp_1 = entity.synced ? 1 : 0;
        statement.bindLong(2, _tmp_1);
        // Indices 3 to 9 must follow the column list in createQuery; swapping two would silently
        // store values in the wrong columns.
        statement.bindLong(3, entity.studyTimeSpent);
        statement.bindLong(4, entity.glossaryTimeSpent);
        statement.bindLong(5, entity.wordReviewTimeSpent);
        statement.bindLong(6, entity.bookReadingTimeSpent);
        statement.bindLong(7, entity.bookPlayingTimeSpent);
        statement.bindLong(8, entity.practiceCount);
        statement.bindLong(9, entity.wordReviewCount);
        final Date _tmpUpdatedAt;
        _tmpUpdatedAt = entity.updatedAt;
        // getClass only throws NullPointerException if the converter is missing; the conversion
        // itself is the static toTimestamp.
        this.owner.dateConverter.getClass();
        final Long _tmp_2 = DateConverters.toTimestamp(_tmpUpdatedAt);
        if (_tmp_2 == null) {
            statement.bindNull(10);
        } else {
            statement.bindLong(10, _tmp_2);
        }
    }
}
