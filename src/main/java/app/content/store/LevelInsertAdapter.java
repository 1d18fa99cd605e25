package app.content.store;

import app.db.model.DbLevel;

/**
 * Binds a DbLevel to the six placeholders; the indices must stay in step with the column list in
 * b().
 */
public final class LevelInsertAdapter extends U1.f_2 {
    @Override
    public final void a(c2.c_2 statement, Object entity) {
        DbLevel level = (DbLevel) entity;
        String id = level.id;
        if (id == null) {
            statement.p(1);
        } else {
            statement.e0(1, id);
        }
        String courseId = level.courseId;
        if (courseId == null) {
            statement.p(2);
        } else {
            statement.e0(2, courseId);
        }
        String titleSl = level.titleSl;
        if (titleSl == null) {
            statement.p(3);
        } else {
            statement.e0(3, titleSl);
        }
        String titleTl = level.titleTl;
        if (titleTl == null) {
            statement.p(4);
        } else {
            statement.e0(4, titleTl);
        }
        String levelTag = level.levelTag;
        if (levelTag == null) {
            statement.p(5);
        } else {
            statement.e0(5, levelTag);
        }
        statement.l(6, level.listOrder);
    }

    @Override
    public final String b() {
        // OR REPLACE overwrites a conflicting row, so re-inserting a level updates it.
        return "INSERT OR REPLACE INTO `level` (`id`,`course_id`,`title_sl`,`title_tl`,`level_tag`,`list_order`) VALUES (?,?,?,?,?,?)";
    }
}
