/*
 * Room connection task that lists every streak overlapping an inclusive day range, sorted by
 * first_day. It binds the range ends into four placeholders, steps through all result rows and
 * builds a StreakEntry for each row with the DAO's converters. When nothing overlaps, the result
 * is an empty list.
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

import java.util.ArrayList;

public final class StreaksInRangeQuery implements Function1 {
    public final Day fromDay;
    public final Day toDay;
    public final StreakDaoImpl dao;

    public StreaksInRangeQuery(StreakDaoImpl dao, Day fromDay, Day toDay) {
        this.dao = dao;
        this.fromDay = fromDay;
        this.toDay = toDay;
    }
    
    @Override
    public final Object invoke(Object sQLiteConnection) {
        StreakDaoImpl dao = this.dao;
        // The three tests match a streak lying inside the range, one containing the range start
        // and one containing the range end; together they catch any overlap when fromDay is not
        // after toDay. Example with range 10 to 20: 12 to 15 lies inside, 5 to 12 contains 10, 18
        // to 25 contains 20 and 1 to 30 contains both, while 21 to 25 is left out.
        String sql = "\n        SELECT *\n        FROM streak\n        WHERE (? <= first_day AND ? >= last_day)\n           OR ? BETWEEN first_day AND last_day\n           OR ? BETWEEN first_day AND last_day\n        ORDER BY first_day\n    ";
        SQLiteStatement prepare = ((SQLiteConnection) sQLiteConnection).prepare(sql);
        try {
            // Placeholders 1 and 3 take fromDay and 2 and 4 take toDay, in the order they appear
            // in the WHERE clause.
            dao.dayConverter.getClass();
            Long millis = DurationConverters.toMillis(this.fromDay);
            // A null end binds NULL and every comparison against it fails, so only the clause that
            // uses the other end can match.
            if (millis == null) {
                prepare.bindNull(1);
            } else {
                prepare.bindLong(1, millis.longValue());
            }
            dao.dayConverter.getClass();
            Long millis2 = DurationConverters.toMillis(this.toDay);
            if (millis2 == null) {
                prepare.bindNull(2);
            } else {
                prepare.bindLong(2, millis2.longValue());
            }
            dao.dayConverter.getClass();
            Long millis3 = DurationConverters.toMillis(this.fromDay);
            if (millis3 == null) {
                prepare.bindNull(3);
            } else {
                prepare.bindLong(3, millis3.longValue());
            }
            dao.dayConverter.getClass();
            Long millis4 = DurationConverters.toMillis(this.toDay);
            if (millis4 == null) {
                prepare.bindNull(4);
            } else {
                prepare.bindLong(4, millis4.longValue());
            }
            // Columns are found by name, so the mapping holds whatever column order SELECT *
            // returns; a missing column throws before any row is read.
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "first_day");
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "last_day");
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "freeze_points");
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "freezes");
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "updated_at");
            ArrayList<StreakEntry> arrayList = new ArrayList<>();
            while (prepare.step()) {
                Long valueOf;
                // A NULL column reaches the converters as null rather than as the zero getLong
                // would read.
                if (prepare.isNull(columnIndex)) {
                    valueOf = null;
                } else {
                    valueOf = Long.valueOf(prepare.getLong(columnIndex));
                }
                dao.dayConverter.getClass();
                Day duration = DurationConverters.toDuration(valueOf);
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
                arrayList.add(new StreakEntry(duration, duration2, ints, ints2, DateConverters.toDate(valueOf3)));
            }
            return arrayList;
        } finally {
            prepare.close();
        }
    }
}
