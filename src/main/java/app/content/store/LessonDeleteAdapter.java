package app.content.store;

import app.db.model.DbLesson;

/**
 * Binds only the id; the delete matches lesson rows by id alone.
 */
public final class LessonDeleteAdapter extends U1.d_2 {
    @Override
    public final void a(c2.c_2 statement, Object entity) {
        String id = ((DbLesson) entity).id;
        if (id == null) {
            statement.p(1);
        } else {
            statement.e0(1, id);
        }
    }

    @Override
    public final String b() {
        return "DELETE FROM `lesson` WHERE `id` = ?";
    }
}
