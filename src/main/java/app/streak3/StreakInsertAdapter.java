/*
 * Room insert adapter for streak entries. bind fills the five parameters from one StreakEntry:
 * both days become Longs, the two int arrays become JSON text and updatedAt becomes a timestamp,
 * each through converters owned by the DAO.
 */
package app.streak3;

import androidx.room.EntityInsertAdapter;

import convert.IntListConverter;

import app.convert.DateConverters;
import app.convert.DurationConverters;

import androidx.sqlite.SQLiteStatement;

import app.time.Day;

import streakdata.StreakEntry;

import java.util.Date;

public final class StreakInsertAdapter extends EntityInsertAdapter {
    public final StreakDaoImpl dao;

    public StreakInsertAdapter(StreakDaoImpl dao) {
        super();
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        // With OR REPLACE, a row that clashes with an existing unique or primary key is deleted
        // and the new one written, so the insert does not fail.
        return "INSERT OR REPLACE INTO `streak` (`first_day`,`last_day`,`freeze_points`,`freezes`,`updated_at`) VALUES (?,?,?,?,?)";
    }

    /**
     * Positions 1 to 5 follow the column list in createQuery, so adding or reordering a column
     * means changing both together.
     */
    @Override
    public final void bind(SQLiteStatement stmt, Object value) {
        StreakEntry streakEntry = (StreakEntry)value;
        StreakDaoImpl dao = this.dao;

        Day duration = streakEntry.firstDay;
        dao.dayConverter.getClass();

        Long millis = DurationConverters.toMillis(duration);

        if (millis == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, millis.longValue());
        }
        Day lastDay = streakEntry.lastDay;
        dao.dayConverter.getClass();

        Long millis2 = DurationConverters.toMillis(lastDay);
        if (millis2 == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindLong(2, millis2.longValue());
        }
        int[] freezePoints = streakEntry.freezePoints;
        dao.intListConverter.getClass();
        String text = IntListConverter.toJson(freezePoints);
        // A null converter result is bound as SQL NULL instead of being skipped, so every position
        // gets a value on each call.
        if (text == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindText(3, text);
        }
        int[] freezes = streakEntry.freezes;
        dao.intListConverter.getClass();

        String text2 = IntListConverter.toJson(freezes);
        if (text2 == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindText(4, text2);
        }
        Date date = streakEntry.updatedAt;
        dao.dateConverter.getClass();

        Long valueOf = DateConverters.toTimestamp(date);
        if (valueOf == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindLong(5, valueOf.longValue());
        }
    }
}
