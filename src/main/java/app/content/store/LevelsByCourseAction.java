/*
 * Reads all levels of one course as a block on a connection, ordered by list_order, and maps each
 * row to a DbLevel. LevelDaoImpl.getByCourse runs it read-only. A course with no levels, or a null
 * courseId, yields an empty list.
 */
package app.content.store;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import app.db.model.DbLevel;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class LevelsByCourseAction implements Function1 {
    public final String courseId;

    public LevelsByCourseAction(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            SQLiteStatement statement = ((SQLiteConnection) input).prepare("SELECT * FROM level WHERE course_id = ? ORDER BY list_order");
            String courseId = this.courseId;
            ArrayList<DbLevel> levels;
            try {
                // NULL makes the query compare course_id = NULL, which matches no row.
                if (courseId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, courseId);
                }
                // Indexes are found by column name once. Any column missing from the SELECT *
                // result throws before rows are read.
                int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                int courseIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "course_id");
                int titleSlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title_sl");
                int titleTlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title_tl");
                int levelTagColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "level_tag");
                int listOrderColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "list_order");
                levels = new ArrayList<>();
                // step() moves one row at a time until the result is exhausted, keeping the
                // list_order sort.
                while (statement.step()) {
                    String id = statement.isNull(idColumn) ? null : statement.getText(idColumn);
                    String levelCourseId = statement.isNull(courseIdColumn) ? null : statement.getText(courseIdColumn);
                    String titleSl = statement.isNull(titleSlColumn) ? null : statement.getText(titleSlColumn);
                    String titleTl = statement.isNull(titleTlColumn) ? null : statement.getText(titleTlColumn);
                    String levelTag = statement.isNull(levelTagColumn) ? null : statement.getText(levelTagColumn);
                    // list_order is narrowed from long to int, so only the low 32 bits survive:
                    // 4294967298 becomes 2.
                    int listOrder = (int) statement.getLong(listOrderColumn);
                    levels.add(new DbLevel(id, levelCourseId, titleSl, titleTl, levelTag, listOrder));
                }
            } finally {
                // Closing in finally releases the statement even when a getter throws.
                statement.close();
            }
            return levels;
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
