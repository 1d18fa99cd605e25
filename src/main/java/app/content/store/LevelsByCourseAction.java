package app.content.store;

import app.db.model.DbLevel;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

/**
 * Loads the levels of one course, sorted by list_order; the list is empty when the loop body never
 * runs.
 */
public final class LevelsByCourseAction implements Function1 {
    public final String courseId;

    public LevelsByCourseAction(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            c2.c_2 statement = ((c2.a_2) input).h1("SELECT * FROM level WHERE course_id = ? ORDER BY list_order");
            String courseId = this.courseId;
            ArrayList<DbLevel> levels;
            try {
                // A null course id takes its own branch rather than reaching e0.
                if (courseId == null) {
                    statement.p(1);
                } else {
                    statement.e0(1, courseId);
                }
                int idColumn = B6.b_2.e(statement, "id");
                int courseIdColumn = B6.b_2.e(statement, "course_id");
                int titleSlColumn = B6.b_2.e(statement, "title_sl");
                int titleTlColumn = B6.b_2.e(statement, "title_tl");
                int levelTagColumn = B6.b_2.e(statement, "level_tag");
                int listOrderColumn = B6.b_2.e(statement, "list_order");
                levels = new ArrayList<>();
                while (statement.a1()) {
                    String id = statement.isNull(idColumn) ? null : statement.F0(idColumn);
                    String levelCourseId = statement.isNull(courseIdColumn) ? null : statement.F0(courseIdColumn);
                    String titleSl = statement.isNull(titleSlColumn) ? null : statement.F0(titleSlColumn);
                    String titleTl = statement.isNull(titleTlColumn) ? null : statement.F0(titleTlColumn);
                    String levelTag = statement.isNull(levelTagColumn) ? null : statement.F0(levelTagColumn);
                    // The long narrows to int, so 4294967297 becomes 1.
                    int listOrder = (int) statement.getLong(listOrderColumn);
                    levels.add(new DbLevel(id, levelCourseId, titleSl, titleTl, levelTag, listOrder));
                }
            } finally {
                // Closed on every path, including a failure partway through the loop; errors then
                // propagate unwrapped.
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
