package app.content.store;

import app.course.StoryType;
import app.db.model.DbStory;

/**
 * Binds a DbStory to the nine placeholders; the indices must stay in step with the column list in
 * b().
 */
public final class StoryInsertAdapter extends U1.f_2 {
    public final StoryDaoImpl dao;

    public StoryInsertAdapter(StoryDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public final void a(c2.c_2 statement, Object entity) {
        DbStory story = (DbStory) entity;
        String id = story.id;
        if (id == null) {
            statement.p(1);
        } else {
            statement.e0(1, id);
        }
        String lessonId = story.lessonId;
        if (lessonId == null) {
            statement.p(2);
        } else {
            statement.e0(2, lessonId);
        }
        this.dao.converter.getClass();
        StoryType type = story.type;
        // Stored as the type's getValue() string and read back through fromValue, so the two must
        // round-trip.
        String value = type != null ? type.getValue() : null;
        if (value == null) {
            statement.p(3);
        } else {
            statement.e0(3, value);
        }
        String titleSl = story.titleSl;
        if (titleSl == null) {
            statement.p(4);
        } else {
            statement.e0(4, titleSl);
        }
        String titleTl = story.titleTl;
        if (titleTl == null) {
            statement.p(5);
        } else {
            statement.e0(5, titleTl);
        }
        String subtitleSl = story.subtitleSl;
        if (subtitleSl == null) {
            statement.p(6);
        } else {
            statement.e0(6, subtitleSl);
        }
        String subtitleTl = story.subtitleTl;
        if (subtitleTl == null) {
            statement.p(7);
        } else {
            statement.e0(7, subtitleTl);
        }
        statement.l(8, story.passTime);
        statement.l(9, story.listOrder);
    }

    @Override
    public final String b() {
        // OR REPLACE overwrites a conflicting row, so re-inserting a story updates it.
        return "INSERT OR REPLACE INTO `story` (`id`,`lesson_id`,`type`,`title_sl`,`title_tl`,`subtitle_sl`,`subtitle_tl`,`pass_time`,`list_order`) VALUES (?,?,?,?,?,?,?,?,?)";
    }
}
