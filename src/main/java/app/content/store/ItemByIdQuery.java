/*
 * Wraps one database action as a Function1 whose only input is an open SQLiteConnection. The
 * receiver, argument and kind are fixed when the object is built, so the caller supplies just the
 * connection when it runs. The item branch prepares a statement, binds the id and maps the first
 * result row to a DbItem, closing the statement on every path. The other branch passes the whole
 * StreakEntry array to the receiver's insertAdapter in one call. All fields are final, so one
 * instance always performs the same action.
 */
package app.content.store;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.course.ExerciseType;
import app.db.model.DbItem;
import kotlin.jvm.functions.Function1;
import app.streak3.StreakDaoImpl;
import dbutil.CursorColumns;
import java.io.Serializable;
import streak.StreakEntry;

/**
 * kind 0 loads one item by id through an ItemDaoImpl receiver with a String argument. Any other kind
 * inserts a StreakEntry array through a StreakDaoImpl receiver. Mismatched types throw
 * ClassCastException.
 */
public final class ItemByIdQuery implements Function1 {
    /**
     * Chooses the branch in invoke: 0 runs the item lookup, and every other value, not only 1,
     * runs the streak insert.
     */
    public final int kind;
    public final Object receiver;
    /**
     * Holds a String id for kind 0 and a StreakEntry array otherwise. The cast happens only inside
     * invoke, so a wrong type fails when the function runs, not when it is built.
     */
    public final Serializable argument;

    /**
     * Arguments come as receiver, argument, kind, unlike StoryItemsOrAttemptsQuery.
     */
    public ItemByIdQuery(Object obj, Serializable serializable, int i) {
        this.kind = i;
        this.receiver = obj;
        this.argument = serializable;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ItemDaoImpl itemDao2 = (ItemDaoImpl) this.receiver;
                // getClass throws NullPointerException on a null receiver, so that case fails
                // here, before any statement is prepared.
                itemDao2.getClass();
                SQLiteConnection databaseConnection = (SQLiteConnection) obj;
                SQLiteStatement preparedStatementPrepare = databaseConnection.prepare("SELECT * FROM item WHERE id = ? ORDER BY list_order");
                try {
                    String str = (String) this.argument;
                    // A null id binds SQL NULL, and id = NULL never matches, so the lookup then
                    // returns null.
                    if (str == null) {
                        preparedStatementPrepare.bindNull(1);
                    } else {
                        preparedStatementPrepare.bindText(1, str);
                    }
                    // Each column position is looked up by name once, before stepping, so the
                    // mapping does not depend on the column order that SELECT * produces.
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
                    // Only one row is read. With no match the result is null, and if several rows
                    // shared an id, the one with the lowest list_order would be returned.
                    if (!preparedStatementPrepare.step()) {
                        return null;
                    }
                    String string = preparedStatementPrepare.isNull(columnIndex) ? null : preparedStatementPrepare.getText(columnIndex);
                    int i = (int) preparedStatementPrepare.getLong(columnIndex2);
                    String string2 = preparedStatementPrepare.isNull(columnIndex3) ? null : preparedStatementPrepare.getText(columnIndex3);
                    String string3 = preparedStatementPrepare.isNull(columnIndex4) ? null : preparedStatementPrepare.getText(columnIndex4);
                    String string4 = preparedStatementPrepare.isNull(columnIndex5) ? null : preparedStatementPrepare.getText(columnIndex5);
                    itemDao2.converter.getClass();
                    // The stored type text is mapped back through ExerciseType.fromValue. A NULL
                    // column skips the call and gives a null type.
                    ExerciseType exerciseTypeFromValue = string4 != null ? ExerciseType.Companion.fromValue(string4) : null;
                    String string5 = preparedStatementPrepare.isNull(columnIndex6) ? null : preparedStatementPrepare.getText(columnIndex6);
                    String string6 = preparedStatementPrepare.isNull(columnIndex7) ? null : preparedStatementPrepare.getText(columnIndex7);
                    String string7 = preparedStatementPrepare.isNull(columnIndex8) ? null : preparedStatementPrepare.getText(columnIndex8);
                    String string8 = preparedStatementPrepare.isNull(columnIndex9) ? null : preparedStatementPrepare.getText(columnIndex9);
                    // Booleans are stored as integers and any nonzero value reads as true, so 1
                    // gives true and 0 gives false.
                    boolean z = ((int) preparedStatementPrepare.getLong(columnIndex10)) != 0;
                    boolean z2 = ((int) preparedStatementPrepare.getLong(columnIndex11)) != 0;
                    int i2 = (int) preparedStatementPrepare.getLong(columnIndex12);
                    String string9 = preparedStatementPrepare.isNull(columnIndex13) ? null : preparedStatementPrepare.getText(columnIndex13);
                    int i3 = (int) preparedStatementPrepare.getLong(columnIndex14);
                    String string10 = preparedStatementPrepare.isNull(columnIndex15) ? null : preparedStatementPrepare.getText(columnIndex15);
                    return new DbItem(string, i, string2, string3, exerciseTypeFromValue, string5, string6, string7, string8, z, z2, i2, string9, i3, string10);
                } finally {
                    // Runs after the early null return, after the DbItem return and on any
                    // exception thrown while reading, so the statement never outlives this call.
                    preparedStatementPrepare.close();
                }
            default:
                ((StreakDaoImpl) this.receiver).insertAdapter.insert((SQLiteConnection) obj, (StreakEntry[]) this.argument);
                // The streak branch returns null rather than a count or row ids.
                return null;
        }
    }
}
