/*
 * Connection task with two jobs chosen by kind. kind 0 deletes streak rows that overlap a day
 * range. Any other kind selects a course's user_status rows that were updated after a date or
 * marked deleted. owner, firstArg and secondArg are untyped and cast in each branch, so the caller
 * must match them to the kind. Each branch prepares its statement on the connection passed to
 * invoke and closes it in a finally block.
 */
package app.streak3;

import kotlin.jvm.functions.Function1;

import app.convert.DurationConverters;

import app.progress.dao.UserStatusDaoImpl;

import app.convert.DateConverters;

import app.time.Day;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import dbutil.CursorColumns;

import dbuser.DbUserStatus;

import content.ContentType;

import java.util.ArrayList;
import java.util.Date;

public final class StreakRangeTask implements Function1 {
    /**
     * 0 selects the streak delete; every other value goes to the user_status query.
     */
    public final int kind;

    /**
     * A StreakDaoImpl for kind 0 and a UserStatusDaoImpl otherwise; a mismatched owner fails with
     * ClassCastException when invoke runs.
     */
    public final Object owner;
    /**
     * The range start Day for kind 0, and a course id String otherwise.
     */
    public final Object firstArg;
    /**
     * The range end Day for kind 0, and the since Date otherwise.
     */
    public final Object secondArg;

    public StreakRangeTask(Object owner, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                Day firstDay = (Day) firstArg;
                Day lastDay = (Day) secondArg;
                StreakDaoImpl dao = (StreakDaoImpl) owner;
                // Deletes rows whose span contains the range start, or that start within the
                // range, with both ends inclusive. Example with range 10 to 20: rows 5 to 12 and 5
                // to 30 contain 10 and row 15 to 30 starts inside, so all three go; rows 1 to 9
                // and 21 to 25 stay.
                String sql = "\n        DELETE FROM streak\n        WHERE (first_day <= ? AND last_day >= ?)\n           OR (first_day >= ? AND first_day <= ?)\n    ";
                final SQLiteStatement prepare = ((SQLiteConnection) obj).prepare(sql);
                try {
                    // The range start fills placeholders 1 to 3 and the range end fills only
                    // placeholder 4, following the order of the WHERE clause.
                    Day rangeStart = firstDay;
                    dao.dayConverter.getClass();
                    Long millis = DurationConverters.fromDuration(rangeStart);
                    if (millis == null) {
                        prepare.bindNull(1);
                    } else {
                        prepare.bindLong(1, millis.longValue());
                    }
                    Day day = rangeStart;
                    dao.dayConverter.getClass();
                    Long millis2 = DurationConverters.fromDuration(day);
                    if (millis2 == null) {
                        prepare.bindNull(2);
                    } else {
                        prepare.bindLong(2, millis2.longValue());
                    }
                    Day day2 = rangeStart;
                    dao.dayConverter.getClass();
                    Long millis3 = DurationConverters.fromDuration(day2);
                    if (millis3 == null) {
                        prepare.bindNull(3);
                    } else {
                        prepare.bindLong(3, millis3.longValue());
                    }
                    Day day3 = lastDay;
                    dao.dayConverter.getClass();
                    Long millis4 = DurationConverters.fromDuration(day3);
                    if (millis4 == null) {
                        prepare.bindNull(4);
                    } else {
                        prepare.bindLong(4, millis4.longValue());
                    }
                    // One step runs the DELETE; it yields no rows, so the result is null.
                    prepare.step();
                    return null;
                } finally {
                    prepare.close();
                }
            }
            default: {
                Date since = (Date) secondArg;
                UserStatusDaoImpl dao = (UserStatusDaoImpl) owner;
                // Rows with a deleted_at are returned whatever their updated_at, so deletions come
                // back even when older than since; for other rows, updated_at must be strictly
                // after since.
                String sql = "\n        SELECT * FROM user_status\n        WHERE course_id = ? AND (updated_at > ? OR deleted_at IS NOT null)\n    ";
                final SQLiteStatement prepare = ((SQLiteConnection) obj).prepare(sql);
                try {
                    String courseId = (String) firstArg;
                    // A null course id binds NULL, and course_id = NULL is never true, so the list
                    // comes back empty.
                    if (courseId == null) {
                        prepare.bindNull(1);
                    } else {
                        prepare.bindText(1, courseId);
                    }
                    dao.timestampConverter.getClass();
                    Long valueOf = DateConverters.toTimestamp(since);
                    if (valueOf == null) {
                        prepare.bindNull(2);
                    } else {
                        prepare.bindLong(2, valueOf.longValue());
                    }
                    int columnIndex = CursorColumns.getColumnIndex(prepare, "content_id");
                    int columnIndex2 = CursorColumns.getColumnIndex(prepare, "type");
                    int columnIndex3 = CursorColumns.getColumnIndex(prepare, "course_id");
                    int columnIndex4 = CursorColumns.getColumnIndex(prepare, "completed");
                    int columnIndex5 = CursorColumns.getColumnIndex(prepare, "score");
                    int columnIndex6 = CursorColumns.getColumnIndex(prepare, "updated_at");
                    int columnIndex7 = CursorColumns.getColumnIndex(prepare, "deleted_at");
                    ArrayList<DbUserStatus> arrayList = new ArrayList<>();
                    // Collects every matching row; with no rows the result is an empty list, never
                    // null.
                    while (prepare.step()) {
                        ContentType fromValue;
                        String text2 = (prepare.isNull(columnIndex) ? null : prepare.getText(columnIndex));
                        String text3 = (prepare.isNull(columnIndex2) ? null : prepare.getText(columnIndex2));
                        dao.statusConverter.getClass();
                        // A NULL type column gives a null ContentType; any other text goes through
                        // ContentType.Parser.fromValue.
                        if (text3 != null) {
                            ContentType.Companion.getClass();
                            fromValue = ContentType.Parser.fromValue(text3);
                        } else {
                            fromValue = null;
                        }
                        String text4 = (prepare.isNull(columnIndex3) ? null : prepare.getText(columnIndex3));
                        // completed is read without an isNull check, so a NULL there reads as 0,
                        // which is false.
                        boolean z = ((int) prepare.getLong(columnIndex4)) != 0;
                        // score is read as a double and narrowed to float.
                        Float valueOf2 = (prepare.isNull(columnIndex5) ? null : Float.valueOf((float) prepare.getDouble(columnIndex5)));
                        Long valueOf3 = (prepare.isNull(columnIndex6) ? null : prepare.getLong(columnIndex6));
                        DateConverters timestampConverter = dao.timestampConverter;
                        timestampConverter.getClass();
                        Date date = DateConverters.toDate(valueOf3);
                        Long valueOf4 = (prepare.isNull(columnIndex7) ? null : prepare.getLong(columnIndex7));
                        timestampConverter = dao.timestampConverter;
                        timestampConverter.getClass();
                        arrayList.add(new DbUserStatus(text2, fromValue, text4, z, valueOf2, date, DateConverters.toDate(valueOf4)));
                    }
                    return arrayList;
                } finally {
                    prepare.close();
                }
            }
        }
    }
}
