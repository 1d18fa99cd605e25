/*
 * Room delete adapter that removes a streak row by first_day, binding the entry's firstDay as the
 * Long from DurationConverters.toMillis.
 */
package app.streak3;

import androidx.room.EntityDeleteOrUpdateAdapter;

import app.convert.DurationConverters;

import androidx.sqlite.SQLiteStatement;

import app.time.Day;

import streakdata.StreakEntry;

public final class StreakDeleteAdapter extends EntityDeleteOrUpdateAdapter {
    public final StreakDaoImpl dao;

    public StreakDeleteAdapter(StreakDaoImpl dao) {
        super();
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `streak` WHERE `first_day` = ?";
    }

    @Override
    public final void bind(SQLiteStatement stmt, Object value) {
        StreakEntry streakEntry = (StreakEntry)value;
        StreakDaoImpl dao = this.dao;

        Day duration = streakEntry.firstDay;
        dao.dayConverter.getClass();

        Long millis = DurationConverters.toMillis(duration);

        // A null firstDay binds NULL, and first_day = NULL is never true in SQL, so such an entry
        // deletes no row.
        if (millis == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, millis.longValue());
        }
    }
}
