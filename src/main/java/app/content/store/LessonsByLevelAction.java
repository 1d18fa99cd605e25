package app.content.store;

import app.db.model.DbLesson;
import app.course.LessonType;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

/**
 * Loads every lesson of one level, sorted by list_order, into a new list; the list is empty when
 * the loop body never runs.
 */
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
            c2.a_2 connection = (c2.a_2) input;
            LessonDaoImpl dao = this.dao;
            // Throws NullPointerException on a null DAO before the statement is prepared.
            dao.getClass();
            // Rows come back sorted by list_order, so callers get them already in order.
            c2.c_2 statement = connection.h1("SELECT * FROM lesson WHERE level_id = ? ORDER BY list_order");
            String levelId = this.levelId;
            ArrayList<DbLesson> lessons;
            try {
                if (levelId == null) {
                    statement.p(1);
                } else {
                    statement.e0(1, levelId);
                }
                int idColumn = B6.b_2.e(statement, "id");
                int levelIdColumn = B6.b_2.e(statement, "level_id");
                int typeColumn = B6.b_2.e(statement, "type");
                int titleSlColumn = B6.b_2.e(statement, "title_sl");
                int titleTlColumn = B6.b_2.e(statement, "title_tl");
                int numberColumn = B6.b_2.e(statement, "number");
                int isFreeColumn = B6.b_2.e(statement, "is_free");
                int listOrderColumn = B6.b_2.e(statement, "list_order");
                // Created inside the try, so a failure while binding leaves no half-built list to
                // return.
                lessons = new ArrayList<>();
                while (statement.a1()) {
                    String id = statement.isNull(idColumn) ? null : statement.F0(idColumn);
                    String lessonLevelId = statement.isNull(levelIdColumn) ? null : statement.F0(levelIdColumn);
                    String typeValue = statement.isNull(typeColumn) ? null : statement.F0(typeColumn);
                    dao.converter.getClass();
                    LessonType lessonType = typeValue != null ? LessonType.Companion.fromValue(typeValue) : null;
                    String titleSl = statement.isNull(titleSlColumn) ? null : statement.F0(titleSlColumn);
                    String titleTl = statement.isNull(titleTlColumn) ? null : statement.F0(titleTlColumn);
                    // Same narrowing as the single lookup: a long such as 4294967297 becomes 1.
                    int number = (int) statement.getLong(numberColumn);
                    // Nonzero after the int cast means free; 0 and multiples of 2^32 read false.
                    boolean isFree = (int) statement.getLong(isFreeColumn) != 0;
                    int listOrder = (int) statement.getLong(listOrderColumn);
                    lessons.add(new DbLesson(id, lessonLevelId, lessonType, titleSl, titleTl, number, isFree, listOrder));
                }
            } finally {
                // Closed on every path, including a failure partway through the loop.
                statement.close();
            }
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
