package app.content.store;

import app.course.LessonType;
import app.db.model.DbLesson;

/**
 * Binds a DbLesson to the eight placeholders of b(); the indices must follow the column list
 * there.
 */
public final class LessonInsertAdapter extends U1.f_2 {
    public final LessonDaoImpl dao;

    public LessonInsertAdapter(LessonDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public final void a(c2.c_2 statement, Object entity) {
        DbLesson lesson = (DbLesson) entity;
        String id = lesson.id;
        if (id == null) {
            statement.p(1);
        } else {
            statement.e0(1, id);
        }
        String levelId = lesson.levelId;
        if (levelId == null) {
            statement.p(2);
        } else {
            statement.e0(2, levelId);
        }
        this.dao.converter.getClass();
        LessonType type = lesson.type;
        // The type is stored as its getValue() string and read back through fromValue, so the two
        // must round-trip.
        String value = type != null ? type.getValue() : null;
        if (value == null) {
            statement.p(3);
        } else {
            statement.e0(3, value);
        }
        String titleSl = lesson.titleSl;
        if (titleSl == null) {
            statement.p(4);
        } else {
            statement.e0(4, titleSl);
        }
        String titleTl = lesson.titleTl;
        if (titleTl == null) {
            statement.p(5);
        } else {
            statement.e0(5, titleTl);
        }
        statement.l(6, lesson.number);
        // Stored as 1 or 0; readers treat any nonzero value as true.
        statement.l(7, (long) (lesson.isFree ? 1 : 0));
        statement.l(8, lesson.listOrder);
    }

    @Override
    public final String b() {
        // OR REPLACE makes re-inserting a lesson overwrite the conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `lesson` (`id`,`level_id`,`type`,`title_sl`,`title_tl`,`number`,`is_free`,`list_order`) VALUES (?,?,?,?,?,?,?,?)";
    }
}
