/*
 * Room delete adapter for daily_activity. bind fills the two placeholders of createQuery's
 * statement from one DailyActivity. It turns the day into epoch millis through the owning store's
 * dayConverter and the synced flag into 1 or 0.
 */
package useractivity.data;

import androidx.sqlite.SQLiteStatement;
import androidx.room.EntityDeleteOrUpdateAdapter;
import model.DailyActivity;
import app.time.Day;

public final class ActivityDeleteAdapter extends EntityDeleteOrUpdateAdapter {

    public final ActivityStoreImpl owner;

    public ActivityDeleteAdapter(final ActivityStoreImpl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        // A row is removed only when both its day and its synced flag match the entity.
        return "DELETE FROM `daily_activity` WHERE `day` = ? AND `synced` = ?";
    }

    @Override
    public void bind(final SQLiteStatement statement, final Object item) {
        final DailyActivity entity = (DailyActivity) item;
        final Day _tmpDay;
        _tmpDay = entity.day;
        final Long _tmp = this.owner.dayConverter.toMillis(_tmpDay);
        // A null conversion binds NULL, and since = NULL is never true in SQL, no row is deleted.
        if (_tmp == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = entity.synced ? 1 : 0;
        statement.bindLong(2, _tmp_1);
    }
}
