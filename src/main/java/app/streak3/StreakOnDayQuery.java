/*
 * Room connection task that returns the streak whose first_day to last_day span, inclusive at both
 * ends, contains the given day, or null when none does. It binds the day twice, runs the SELECT
 * and rebuilds a StreakEntry from the first row using the DAO's converters.
 */
package app.streak3;

import kotlin.jvm.functions.Function1;

import convert.IntListConverter;

import app.convert.DateConverters;
import app.convert.DurationConverters;

import app.time.Day;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import androidx.room.util.SQLiteStatementUtil;

import streakdata.StreakEntry;

public final class StreakOnDayQuery implements Function1 {
    public final Day day;
    public final StreakDaoImpl dao;

    public StreakOnDayQuery(StreakDaoImpl dao, Day day) {
        this.dao = dao;
        this.day = day;
    }

    @Override
    public final Object invoke(Object obj) {
        StreakDaoImpl dao = this.dao;
        // Both placeholders take the same day. Example: a row with first_day D1 and last_day D5
        // matches D1, D3 and D5 but not D6. There is no ORDER BY, so if spans overlap, which
        // matching row LIMIT 1 picks is not defined.
        String sql = "SELECT * FROM streak WHERE ? >= first_day AND ? <= last_day LIMIT 1";
        final SQLiteStatement prepare = ((SQLiteConnection) obj).prepare(sql);
        try {
            dao.dayConverter.getClass();
            Long millis = DurationConverters.toMillis(this.day);
            // A null day binds NULL, which makes both comparisons unknown, so no row matches and
            // the result is null.
            if (millis == null) {
                prepare.bindNull(1);
            } else {
                prepare.bindLong(1, millis.longValue());
            }
            dao.dayConverter.getClass();
            Long millis2 = DurationConverters.toMillis(this.day);
            if (millis2 == null) {
                prepare.bindNull(2);
            } else {
                prepare.bindLong(2, millis2.longValue());
            }
            // Columns are found by name, so SELECT * works in any column order; a missing column
            // throws.
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "first_day");
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "last_day");
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "freeze_points");
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "freezes");
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "updated_at");
            // One step is enough because of LIMIT 1; false means no row and gives null.
            if (prepare.step()) {
                Long valueOf;
                if (prepare.isNull(columnIndex)) {
                    valueOf = null;
                } else {
                    valueOf = Long.valueOf(prepare.getLong(columnIndex));
                }
                dao.dayConverter.getClass();
                Day duration = DurationConverters.toDuration(valueOf);
                // Each nullable column is checked with isNull first, so a NULL reaches the
                // converter as null rather than as a default value.
                Long valueOf2 = (prepare.isNull(columnIndex2) ? null : Long.valueOf(prepare.getLong(columnIndex2)));
                dao.dayConverter.getClass();
                Day duration2 = DurationConverters.toDuration(valueOf2);
                IntListConverter intListConverter = dao.intListConverter;
                String text = (prepare.isNull(columnIndex3) ? null : prepare.getText(columnIndex3));
                intListConverter.getClass();
                int[] ints = intListConverter.fromJson(text);
                String text2 = (prepare.isNull(columnIndex4) ? null : prepare.getText(columnIndex4));
                intListConverter.getClass();
                int[] ints2 = intListConverter.fromJson(text2);
                Long valueOf3 = (prepare.isNull(columnIndex5) ? null : prepare.getLong(columnIndex5));
                dao.dateConverter.getClass();

                return new StreakEntry(duration, duration2, ints, ints2, DateConverters.toDate(valueOf3));
            } else {
                return null;
            }
        } finally {
            prepare.close();
        }
    }
}
