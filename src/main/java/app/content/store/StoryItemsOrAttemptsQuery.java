/*
 * Builds list queries as a Function1 over an open SQLiteConnection. The receiver, the String key
 * and the kind are fixed when the object is built, and invoke runs the matching SELECT and
 * collects every row into an ArrayList. The item branch filters by story_id, keeps list_order
 * order and maps each row to a DbItem with the same column rules as the single-item lookup. The
 * attempt branch filters by course_id, parses the JSON data column into a tree and passes
 * created_at through DateConverters.toDate to build DbUserAttempt objects. Each branch closes its
 * statement in a finally block.
 */
package app.content.store;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.convert.DateConverters;
import app.course.ExerciseType;
import app.db.migration.LogEntryStore;
import app.db.model.DbItem;
import kotlin.jvm.functions.Function1;
import app.progress.dao.UserAttemptDaoImpl;
import app.routing.AppGson;
import com.google.gson.JsonElement;
import dbuser.DbUserAttempt;
import dbutil.CursorColumns;
import java.util.ArrayList;

/**
 * Row reader selected by kind: 0 loads item rows through an ItemDaoImpl receiver, and any other value
 * loads user_attempt rows through a UserAttemptDaoImpl receiver. A receiver of the wrong type for
 * its kind fails with ClassCastException in invoke.
 */
public final class StoryItemsOrAttemptsQuery implements Function1 {
    /**
     * 0 selects the item query. Every other value, not only 1, selects the attempt query.
     */
    public final int kind;
    public final Object receiver;
    /**
     * Used as story_id for kind 0 and as course_id otherwise. A null key binds SQL NULL, which
     * matches nothing, so either query then returns an empty list.
     */
    public final String key;

    /**
     * Parameters arrive as key, kind, receiver and are stored unchanged. No cast or check happens
     * until invoke runs.
     */
    public StoryItemsOrAttemptsQuery(String str, int i, Object obj) {
        this.kind = i;
        this.receiver = obj;
        this.key = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ItemDaoImpl itemDao = (ItemDaoImpl) this.receiver;
                // A null receiver fails here with NullPointerException, before the statement is
                // prepared.
                itemDao.getClass();
                SQLiteStatement preparedStatementPrepare = ((SQLiteConnection) obj).prepare("SELECT * FROM item WHERE story_id = ? ORDER BY list_order");
                try {
                    String str = this.key;
                    if (str == null) {
                        preparedStatementPrepare.bindNull(1);
                    } else {
                        preparedStatementPrepare.bindText(1, str);
                    }
                    // Indexes are looked up by name once, outside the loop, and reused for every
                    // row.
                    int columnIndex = CursorColumns.getColumnIndex(preparedStatementPrepare, "id");
                    int columnIndex2 = CursorColumns.getColumnIndex(preparedStatementPrepare, "dataset_version");
                    int columnIndex3 = CursorColumns.getColumnIndex(preparedStatementPrepare, "lesson_id");
                    int columnIndex4 = CursorColumns.getColumnIndex(preparedStatementPrepare, "story_id");
                    int columnIndex5 = CursorColumns.getColumnIndex(preparedStatementPrepare, "type");
                    int columnIndex6 = CursorColumns.getColumnIndex(preparedStatementPrepare, "title_sl");
                    int columnIndex7 = CursorColumns.getColumnIndex(preparedStatementPrepare, "title_tl");
                    int columnIndex8 = CursorColumns.getColumnIndex(preparedStatementPrepare, "icon");
                    int columnIndex9 = CursorColumns.getColumnIndex(preparedStatementPrepare, "hint");
                    int columnIndex10 = CursorColumns.getColumnIndex(preparedStatementPrepare, "passable");
                    int columnIndex11 = CursorColumns.getColumnIndex(preparedStatementPrepare, "is_free");
                    int columnIndex12 = CursorColumns.getColumnIndex(preparedStatementPrepare, "list_order");
                    int columnIndex13 = CursorColumns.getColumnIndex(preparedStatementPrepare, "data");
                    int columnIndex14 = CursorColumns.getColumnIndex(preparedStatementPrepare, "encoder");
                    int columnIndex15 = CursorColumns.getColumnIndex(preparedStatementPrepare, "resources");
                    // Stays empty when no row matches, so callers get an empty list rather than
                    // null.
                    ArrayList arrayList = new ArrayList();
                    // Each step moves to the next row in ascending list_order. The loop ends when
                    // step returns false after the last row.
                    while (preparedStatementPrepare.step()) {
                        String string = preparedStatementPrepare.isNull(columnIndex) ? null : preparedStatementPrepare.getText(columnIndex);
                        int i = (int) preparedStatementPrepare.getLong(columnIndex2);
                        String string2 = preparedStatementPrepare.isNull(columnIndex3) ? null : preparedStatementPrepare.getText(columnIndex3);
                        String string3 = preparedStatementPrepare.isNull(columnIndex4) ? null : preparedStatementPrepare.getText(columnIndex4);
                        String string4 = preparedStatementPrepare.isNull(columnIndex5) ? null : preparedStatementPrepare.getText(columnIndex5);
                        itemDao.converter.getClass();
                        // A NULL type column skips fromValue and leaves the type null. Otherwise
                        // the stored text is mapped back to the enum.
                        ExerciseType exerciseTypeFromValue = string4 != null ? ExerciseType.Companion.fromValue(string4) : null;
                        String string5 = preparedStatementPrepare.isNull(columnIndex6) ? null : preparedStatementPrepare.getText(columnIndex6);
                        String string6 = preparedStatementPrepare.isNull(columnIndex7) ? null : preparedStatementPrepare.getText(columnIndex7);
                        String string7 = preparedStatementPrepare.isNull(columnIndex8) ? null : preparedStatementPrepare.getText(columnIndex8);
                        String string8 = preparedStatementPrepare.isNull(columnIndex9) ? null : preparedStatementPrepare.getText(columnIndex9);
                        // Nonzero reads as true, so 1 gives true and 0 gives false. list_order and
                        // encoder are read as long and narrowed to int below.
                        boolean z = ((int) preparedStatementPrepare.getLong(columnIndex10)) != 0;
                        boolean z2 = ((int) preparedStatementPrepare.getLong(columnIndex11)) != 0;
                        int i2 = (int) preparedStatementPrepare.getLong(columnIndex12);
                        String string9 = preparedStatementPrepare.isNull(columnIndex13) ? null : preparedStatementPrepare.getText(columnIndex13);
                        int i3 = (int) preparedStatementPrepare.getLong(columnIndex14);
                        String string10 = preparedStatementPrepare.isNull(columnIndex15) ? null : preparedStatementPrepare.getText(columnIndex15);
                        arrayList.add(new DbItem(string, i, string2, string3, exerciseTypeFromValue, string5, string6, string7, string8, z, z2, i2, string9, i3, string10));
                    }
                    // The list keeps the rows in the order they were stepped, so the first element
                    // has the smallest list_order.
                    return arrayList;
                } finally {
                    preparedStatementPrepare.close();
                }
            default:
                UserAttemptDaoImpl userAttemptDaoImpl = (UserAttemptDaoImpl) this.receiver;
                // A null receiver fails here with NullPointerException, before any SQL runs.
                userAttemptDaoImpl.getClass();
                // There is no ORDER BY, so attempt rows come back in whatever order SQLite
                // produces.
                SQLiteStatement preparedStatementPrepare2 = ((SQLiteConnection) obj).prepare("\n        SELECT * FROM user_attempt\n        WHERE course_id = ?\n    ");
                try {
                    String str2 = this.key;
                    if (str2 == null) {
                        preparedStatementPrepare2.bindNull(1);
                    } else {
                        preparedStatementPrepare2.bindText(1, str2);
                    }
                    // All nine columns are found by name, so their position in SELECT * does not
                    // matter.
                    int columnIndex16 = CursorColumns.getColumnIndex(preparedStatementPrepare2, "id");
                    int columnIndex17 = CursorColumns.getColumnIndex(preparedStatementPrepare2, "item_id");
                    int columnIndex18 = CursorColumns.getColumnIndex(preparedStatementPrepare2, "course_id");
                    int columnIndex19 = CursorColumns.getColumnIndex(preparedStatementPrepare2, "dataset_name");
                    int columnIndex20 = CursorColumns.getColumnIndex(preparedStatementPrepare2, "dataset_version");
                    int columnIndex21 = CursorColumns.getColumnIndex(preparedStatementPrepare2, "status");
                    int columnIndex22 = CursorColumns.getColumnIndex(preparedStatementPrepare2, "time_spent");
                    int columnIndex23 = CursorColumns.getColumnIndex(preparedStatementPrepare2, "data");
                    int columnIndex24 = CursorColumns.getColumnIndex(preparedStatementPrepare2, "created_at");
                    ArrayList arrayList2 = new ArrayList();
                    while (preparedStatementPrepare2.step()) {
                        String string11 = preparedStatementPrepare2.isNull(columnIndex16) ? null : preparedStatementPrepare2.getText(columnIndex16);
                        String string12 = preparedStatementPrepare2.isNull(columnIndex17) ? null : preparedStatementPrepare2.getText(columnIndex17);
                        String string13 = preparedStatementPrepare2.isNull(columnIndex18) ? null : preparedStatementPrepare2.getText(columnIndex18);
                        String string14 = preparedStatementPrepare2.isNull(columnIndex19) ? null : preparedStatementPrepare2.getText(columnIndex19);
                        // dataset_version is narrowed to int, while time_spent below stays a full
                        // long.
                        int i4 = (int) preparedStatementPrepare2.getLong(columnIndex20);
                        String string15 = preparedStatementPrepare2.isNull(columnIndex21) ? null : preparedStatementPrepare2.getText(columnIndex21);
                        long j = preparedStatementPrepare2.getLong(columnIndex22);
                        String string16 = preparedStatementPrepare2.isNull(columnIndex23) ? null : preparedStatementPrepare2.getText(columnIndex23);
                        // The data column holds JSON, parsed with the shared Gson into a
                        // JSON tree. NULL gives a null attemptData, and malformed JSON
                        // throws out of invoke after the statement is closed.
                        JsonElement attemptData = string16 != null ? AppGson.gson.fromJson(string16, JsonElement.class) : null;
                        // A NULL created_at stays a null Long rather than becoming 0 before it
                        // goes to DateConverters.toDate.
                        Long lValueOf = preparedStatementPrepare2.isNull(columnIndex24) ? null : Long.valueOf(preparedStatementPrepare2.getLong(columnIndex24));
                        userAttemptDaoImpl.timestampConverter.getClass();
                        arrayList2.add(new DbUserAttempt(string11, string12, string13, string14, i4, string15, j, attemptData, DateConverters.toDate(lValueOf)));
                    }
                    // Returned with one DbUserAttempt per matching row, in step order. It is empty
                    // when the course has no attempts.
                    return arrayList2;
                } finally {
                    preparedStatementPrepare2.close();
                }
        }
    }
}
