/*
 * Reads every lesson of one level as a block on a connection, ordered by list_order, and maps each
 * row to a DbLesson. LessonDaoImpl.getItemsByLesson runs it read-only, and the DAO is needed only
 * for its type converter. The result is an empty list when no row matches, including when levelId
 * is null.
 */
package app.content.store;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import app.db.model.DbLesson;
import app.course.LessonType;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class LessonsByLevelAction implements Function1 {
    public final LessonDaoImpl dao;
    public final String levelId;

    public LessonsByLevelAction(LessonDaoImpl dao, String levelId) {
        this.dao = dao;
        this.levelId = levelId;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            SQLiteConnection connection = (SQLiteConnection) input;
            LessonDaoImpl dao = this.dao;
            // getClass() throws NullPointerException up front if no DAO was given.
            dao.getClass();
            SQLiteStatement statement = connection.prepare("SELECT * FROM lesson WHERE level_id = ? ORDER BY list_order");
            String levelId = this.levelId;
            ArrayList<DbLesson> lessons;
            try {
                // A null levelId makes the query compare level_id = NULL, which no row satisfies.
                if (levelId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, levelId);
                }
                // Column indexes are resolved by name once per query, not once per row. A missing
                // column throws before any row is read.
                int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                int levelIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "level_id");
                int typeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
                int titleSlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title_sl");
                int titleTlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title_tl");
                int numberColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "number");
                int isFreeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_free");
                int listOrderColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "list_order");
                lessons = new ArrayList<>();
                // Each step() advances one row until it returns false. Rows arrive in list_order,
                // so stored orders 3, 1, 2 come back as 1, 2, 3.
                while (statement.step()) {
                    String id = statement.isNull(idColumn) ? null : statement.getText(idColumn);
                    String lessonLevelId = statement.isNull(levelIdColumn) ? null : statement.getText(levelIdColumn);
                    String typeValue = statement.isNull(typeColumn) ? null : statement.getText(typeColumn);
                    dao.converter.getClass();
                    // Non-null type text goes to LessonType.Companion.fromValue, and NULL stays
                    // null.
                    LessonType lessonType = typeValue != null ? LessonType.Companion.fromValue(typeValue) : null;
                    String titleSl = statement.isNull(titleSlColumn) ? null : statement.getText(titleSlColumn);
                    String titleTl = statement.isNull(titleTlColumn) ? null : statement.getText(titleTlColumn);
                    int number = (int) statement.getLong(numberColumn);
                    // A stored 0 gives false and any other value gives true.
                    boolean isFree = (int) statement.getLong(isFreeColumn) != 0;
                    // Both integers are narrowed from long to int, keeping only the low 32 bits.
                    int listOrder = (int) statement.getLong(listOrderColumn);
                    lessons.add(new DbLesson(id, lessonLevelId, lessonType, titleSl, titleTl, number, isFree, listOrder));
                }
            } finally {
                // The statement is closed even if mapping a row throws. In that case the partial
                // list is discarded, because the exception propagates.
                statement.close();
            }
            // A new ArrayList is built on every call.
            return lessons;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
