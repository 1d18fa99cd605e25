/*
 * Writes DbStory rows into the story table for Room's insert adapter. bind fills the nine
 * placeholders of createQuery's INSERT OR REPLACE from one story, so a conflicting existing row is
 * replaced. The owning StoryDaoImpl supplies the type converter.
 */
package app.content.store;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;
import app.course.StoryType;
import app.db.model.DbStory;

public final class StoryInsertAdapter extends EntityInsertAdapter {
    public final StoryDaoImpl dao;

    public StoryInsertAdapter(StoryDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        DbStory story = (DbStory) entity;
        // Placeholders are 1-based and follow createQuery's column list, from id first to
        // list_order ninth. Each null text field binds NULL.
        String id = story.getId();
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, id);
        }
        String lessonId = story.getLessonId();
        if (lessonId == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, lessonId);
        }
        // getClass() throws NullPointerException if the DAO's converter is null. The stored text
        // itself comes from StoryType.getValue().
        this.dao.converter.getClass();
        StoryType type = story.getType();
        // A null type stores NULL, which StoryLookupAction reads back as a null type.
        String value = type != null ? type.getValue() : null;
        if (value == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, value);
        }
        String titleSl = story.getTitleSl();
        if (titleSl == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, titleSl);
        }
        String titleTl = story.getTitleTl();
        if (titleTl == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, titleTl);
        }
        String subtitleSl = story.getSubtitleSl();
        if (subtitleSl == null) {
            statement.bindNull(6);
        } else {
            statement.bindText(6, subtitleSl);
        }
        String subtitleTl = story.getSubtitleTl();
        if (subtitleTl == null) {
            statement.bindNull(7);
        } else {
            statement.bindText(7, subtitleTl);
        }
        // pass_time and list_order are bound as integers, and StoryLookupAction later narrows them
        // back to int.
        statement.bindLong(8, story.getPassTime());
        statement.bindLong(9, story.getListOrder());
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `story` (`id`,`lesson_id`,`type`,`title_sl`,`title_tl`,`subtitle_sl`,`subtitle_tl`,`pass_time`,`list_order`) VALUES (?,?,?,?,?,?,?,?,?)";
    }
}
