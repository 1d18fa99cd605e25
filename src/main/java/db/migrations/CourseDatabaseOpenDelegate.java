package db.migrations;

import A2.X_2;

import androidx.room.util.DBUtil;

import androidx.room.util.TableInfo;

import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.RoomOpenDelegate;

public final class CourseDatabaseOpenDelegate extends RoomOpenDelegate {

    /**
     * This is set once from the constructor argument and is passed the connection in d.
     */
    public final ContentDataBase_Impl database;

    public CourseDatabaseOpenDelegate(ContentDataBase_Impl database) {
        // The first string must match the literal written into room_master_table at the end of a.
        // Editing one without the other leaves them out of step.
        super(4, "112fb4af517ef58ba2b506d0045e19df", "9323b06440d948604f2ee9341772390d");
        this.database = database;
    }

    // Creates all tables and indices of the content database.
    @Override
    public final void a(c2.a_2 _connection) {
        // Every statement uses IF NOT EXISTS, so on a database that already holds these tables
        // nothing is recreated or altered, even when an existing table differs from the definition
        // here.
        X_2.e(_connection, "CREATE TABLE IF NOT EXISTS `course` (`id` TEXT NOT NULL, `dataset` TEXT NOT NULL, `data_structure` TEXT NOT NULL, `sync_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        X_2.e(_connection, "CREATE TABLE IF NOT EXISTS `level` (`id` TEXT NOT NULL, `course_id` TEXT NOT NULL, `title_sl` TEXT NOT NULL, `title_tl` TEXT NOT NULL, `level_tag` TEXT NOT NULL, `list_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Index names and column order must match the expected sets built in g. Here that is
        // course_id then list_order, which matches the list given for level there.
        X_2.e(_connection, "CREATE INDEX IF NOT EXISTS `idx_level_course_list_order` ON `level` (`course_id`, `list_order`)");
        X_2.e(_connection, "CREATE TABLE IF NOT EXISTS `lesson` (`id` TEXT NOT NULL, `level_id` TEXT NOT NULL, `type` TEXT NOT NULL, `title_sl` TEXT NOT NULL, `title_tl` TEXT NOT NULL, `number` INTEGER NOT NULL, `is_free` INTEGER NOT NULL, `list_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        X_2.e(_connection, "CREATE INDEX IF NOT EXISTS `idx_lesson_level_list_order` ON `lesson` (`level_id`, `list_order`)");
        X_2.e(_connection, "CREATE TABLE IF NOT EXISTS `story` (`id` TEXT NOT NULL, `lesson_id` TEXT NOT NULL, `type` TEXT NOT NULL, `title_sl` TEXT NOT NULL, `title_tl` TEXT NOT NULL, `subtitle_sl` TEXT NOT NULL, `subtitle_tl` TEXT NOT NULL, `pass_time` INTEGER NOT NULL, `list_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        X_2.e(_connection, "CREATE INDEX IF NOT EXISTS `idx_story_lesson_list_order` ON `story` (`lesson_id`, `list_order`)");
        // Only title_sl, title_tl, icon, hint, data and resources may hold NULL here. Their
        // entries in g carry false as the last argument, and the two lists must stay aligned.
        X_2.e(_connection, "CREATE TABLE IF NOT EXISTS `item` (`id` TEXT NOT NULL, `dataset_version` INTEGER NOT NULL, `lesson_id` TEXT NOT NULL, `story_id` TEXT NOT NULL, `type` TEXT NOT NULL, `title_sl` TEXT, `title_tl` TEXT, `icon` TEXT, `hint` TEXT, `passable` INTEGER NOT NULL, `is_free` INTEGER NOT NULL, `list_order` INTEGER NOT NULL, `data` TEXT, `encoder` INTEGER NOT NULL, `resources` TEXT, PRIMARY KEY(`id`))");
        X_2.e(_connection, "CREATE INDEX IF NOT EXISTS `idx_item_story_list_order` ON `item` (`story_id`, `list_order`)");
        X_2.e(_connection, "CREATE INDEX IF NOT EXISTS `idx_item_lesson_id` ON `item` (`lesson_id`)");
        X_2.e(_connection, "CREATE TABLE IF NOT EXISTS `grammar` (`id` TEXT NOT NULL, `course_id` TEXT NOT NULL, `lesson_id` TEXT NOT NULL, `story_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title_sl` TEXT NOT NULL, `title_tl` TEXT NOT NULL, `keywords` TEXT, PRIMARY KEY(`id`))");
        X_2.e(_connection, "CREATE INDEX IF NOT EXISTS `idx_grammar_course_id` ON `grammar` (`course_id`)");
        X_2.e(_connection, "CREATE INDEX IF NOT EXISTS `idx_grammar_lesson_id` ON `grammar` (`lesson_id`)");
        X_2.e(_connection, "CREATE INDEX IF NOT EXISTS `idx_grammar_story_id` ON `grammar` (`story_id`)");
        X_2.e(_connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This value must stay identical to the first string passed to the super constructor, and
        // both change together whenever any table or index definition here changes. INSERT OR
        // REPLACE keeps a single row under id 42, so running this again overwrites that row
        // instead of adding a second one.
        X_2.e(_connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '112fb4af517ef58ba2b506d0045e19df')");
    }

    // Drops all tables of the content database.
    @Override
    public final void b(c2.a_2 _connection) {
        // Only the six content tables are dropped, and room_master_table is left in place. No
        // foreign keys join these tables, so the drop order does not matter, and each table's
        // indices are removed along with it.
        X_2.e(_connection, "DROP TABLE IF EXISTS `course`");
        X_2.e(_connection, "DROP TABLE IF EXISTS `level`");
        X_2.e(_connection, "DROP TABLE IF EXISTS `lesson`");
        X_2.e(_connection, "DROP TABLE IF EXISTS `story`");
        X_2.e(_connection, "DROP TABLE IF EXISTS `item`");
        X_2.e(_connection, "DROP TABLE IF EXISTS `grammar`");
    }

    @Override
    public final void c(c2.a_2 _connection) {
    }

    @Override
    public final void d(c2.a_2 _connection) {
        database.q(_connection);
    }

    @Override
    public final void e(c2.a_2 _connection) {
    }

    @Override
    public final void f(c2.a_2 _connection) {
        DBUtil.d(_connection);
    }

    // Compares each expected table layout with the one found in the database.
    @Override
    public final RoomOpenDelegate.a_2 g(c2.a_2 _connection) {
        // Each map's capacity equals that table's column count: 4, 6, 8, 9, 15 and 8. It only
        // sizes the map and has no effect on the comparison.
        final HashMap<String, TableInfo.a_2> courseColumnMap = new HashMap<String, TableInfo.a_2>(4);
        // The first argument is 1 only for id, the primary key in the DDL, and 0 for every other
        // column. The final flag is true exactly for NOT NULL columns. Each entry must mirror the
        // CREATE TABLE statement in a, or this check fails against a freshly created table.
        courseColumnMap.put("id", new TableInfo.a_2(1, 1, "id", "TEXT", null, true));
        courseColumnMap.put("dataset", new TableInfo.a_2(0, 1, "dataset", "TEXT", null, true));
        courseColumnMap.put("data_structure", new TableInfo.a_2(0, 1, "data_structure", "TEXT", null, true));
        courseColumnMap.put("sync_at", new TableInfo.a_2(0, 1, "sync_at", "INTEGER", null, true));
        // Every foreign key set is empty because no CREATE TABLE in a declares a foreign key. The
        // *_id columns link rows only by naming, and nothing in the schema enforces those links.
        final Set courseForeignKeySet = new HashSet(0);
        final Set<TableInfo.d_2> courseIndexSet = new HashSet<TableInfo.d_2>(0);
        final TableInfo courseInfo = new TableInfo("course", courseColumnMap, courseForeignKeySet, courseIndexSet);
        final TableInfo _existingCourse = TableInfo.b_2.a(_connection, "course");
        // Checking stops at the first table that differs, so later tables are not examined. The
        // message names the table and its model class and prints both layouts, and the false flag
        // marks the result as failed.
        if (!courseInfo.equals(_existingCourse)) {
            return new RoomOpenDelegate.a_2("course(ir.caldenix.content.course.data.datasource.db.model.DbCourse).\n"
                    + " Expected:\n"
                    + courseInfo + "\n"
                    + " Found:\n"
                    + _existingCourse, false);
        }
        final HashMap<String, TableInfo.a_2> levelColumnMap = new HashMap<String, TableInfo.a_2>(6);
        levelColumnMap.put("id", new TableInfo.a_2(1, 1, "id", "TEXT", null, true));
        levelColumnMap.put("course_id", new TableInfo.a_2(0, 1, "course_id", "TEXT", null, true));
        levelColumnMap.put("title_sl", new TableInfo.a_2(0, 1, "title_sl", "TEXT", null, true));
        levelColumnMap.put("title_tl", new TableInfo.a_2(0, 1, "title_tl", "TEXT", null, true));
        levelColumnMap.put("level_tag", new TableInfo.a_2(0, 1, "level_tag", "TEXT", null, true));
        levelColumnMap.put("list_order", new TableInfo.a_2(0, 1, "list_order", "INTEGER", null, true));
        final Set levelForeignKeySet = new HashSet(0);
        final Set<TableInfo.d_2> levelIndexSet = new HashSet<TableInfo.d_2>(1);
        // The direction list holds one entry per indexed column, in the same order as the column
        // list. The false marks the index as created without UNIQUE, as in a.
        levelIndexSet.add(new TableInfo.d_2("idx_level_course_list_order", false, Arrays.asList("course_id", "list_order"), Arrays.asList("ASC", "ASC")));
        final TableInfo levelInfo = new TableInfo("level", levelColumnMap, levelForeignKeySet, levelIndexSet);
        final TableInfo _existingLevel = TableInfo.b_2.a(_connection, "level");
        if (!levelInfo.equals(_existingLevel)) {
            return new RoomOpenDelegate.a_2("level(ir.caldenix.content.course.data.datasource.db.model.DbLevel).\n"
                    + " Expected:\n"
                    + levelInfo + "\n"
                    + " Found:\n"
                    + _existingLevel, false);
        }
        final HashMap<String, TableInfo.a_2> lessonColumnMap = new HashMap<String, TableInfo.a_2>(8);
        lessonColumnMap.put("id", new TableInfo.a_2(1, 1, "id", "TEXT", null, true));
        lessonColumnMap.put("level_id", new TableInfo.a_2(0, 1, "level_id", "TEXT", null, true));
        lessonColumnMap.put("type", new TableInfo.a_2(0, 1, "type", "TEXT", null, true));
        lessonColumnMap.put("title_sl", new TableInfo.a_2(0, 1, "title_sl", "TEXT", null, true));
        lessonColumnMap.put("title_tl", new TableInfo.a_2(0, 1, "title_tl", "TEXT", null, true));
        lessonColumnMap.put("number", new TableInfo.a_2(0, 1, "number", "INTEGER", null, true));
        lessonColumnMap.put("is_free", new TableInfo.a_2(0, 1, "is_free", "INTEGER", null, true));
        lessonColumnMap.put("list_order", new TableInfo.a_2(0, 1, "list_order", "INTEGER", null, true));
        final Set lessonForeignKeySet = new HashSet(0);
        final Set<TableInfo.d_2> lessonIndexSet = new HashSet<TableInfo.d_2>(1);
        lessonIndexSet.add(new TableInfo.d_2("idx_lesson_level_list_order", false, Arrays.asList("level_id", "list_order"), Arrays.asList("ASC", "ASC")));
        final TableInfo lessonInfo = new TableInfo("lesson", lessonColumnMap, lessonForeignKeySet, lessonIndexSet);
        final TableInfo _existingLesson = TableInfo.b_2.a(_connection, "lesson");
        if (!lessonInfo.equals(_existingLesson)) {
            return new RoomOpenDelegate.a_2("lesson(ir.caldenix.content.course.data.datasource.db.model.DbLesson).\n"
                    + " Expected:\n"
                    + lessonInfo + "\n"
                    + " Found:\n"
                    + _existingLesson, false);
        }
        final HashMap<String, TableInfo.a_2> storyColumnMap = new HashMap<String, TableInfo.a_2>(9);
        storyColumnMap.put("id", new TableInfo.a_2(1, 1, "id", "TEXT", null, true));
        storyColumnMap.put("lesson_id", new TableInfo.a_2(0, 1, "lesson_id", "TEXT", null, true));
        storyColumnMap.put("type", new TableInfo.a_2(0, 1, "type", "TEXT", null, true));
        storyColumnMap.put("title_sl", new TableInfo.a_2(0, 1, "title_sl", "TEXT", null, true));
        storyColumnMap.put("title_tl", new TableInfo.a_2(0, 1, "title_tl", "TEXT", null, true));
        storyColumnMap.put("subtitle_sl", new TableInfo.a_2(0, 1, "subtitle_sl", "TEXT", null, true));
        storyColumnMap.put("subtitle_tl", new TableInfo.a_2(0, 1, "subtitle_tl", "TEXT", null, true));
        storyColumnMap.put("pass_time", new TableInfo.a_2(0, 1, "pass_time", "INTEGER", null, true));
        storyColumnMap.put("list_order", new TableInfo.a_2(0, 1, "list_order", "INTEGER", null, true));
        final Set storyForeignKeySet = new HashSet(0);
        final Set<TableInfo.d_2> storyIndexSet = new HashSet<TableInfo.d_2>(1);
        storyIndexSet.add(new TableInfo.d_2("idx_story_lesson_list_order", false, Arrays.asList("lesson_id", "list_order"), Arrays.asList("ASC", "ASC")));
        final TableInfo storyInfo = new TableInfo("story", storyColumnMap, storyForeignKeySet, storyIndexSet);
        final TableInfo _existingStory = TableInfo.b_2.a(_connection, "story");
        if (!storyInfo.equals(_existingStory)) {
            return new RoomOpenDelegate.a_2("story(ir.caldenix.content.course.data.datasource.db.model.DbStory).\n"
                    + " Expected:\n"
                    + storyInfo + "\n"
                    + " Found:\n"
                    + _existingStory, false);
        }
        final HashMap<String, TableInfo.a_2> itemColumnMap = new HashMap<String, TableInfo.a_2>(15);
        itemColumnMap.put("id", new TableInfo.a_2(1, 1, "id", "TEXT", null, true));
        itemColumnMap.put("dataset_version", new TableInfo.a_2(0, 1, "dataset_version", "INTEGER", null, true));
        itemColumnMap.put("lesson_id", new TableInfo.a_2(0, 1, "lesson_id", "TEXT", null, true));
        itemColumnMap.put("story_id", new TableInfo.a_2(0, 1, "story_id", "TEXT", null, true));
        itemColumnMap.put("type", new TableInfo.a_2(0, 1, "type", "TEXT", null, true));
        itemColumnMap.put("title_sl", new TableInfo.a_2(0, 1, "title_sl", "TEXT", null, false));
        itemColumnMap.put("title_tl", new TableInfo.a_2(0, 1, "title_tl", "TEXT", null, false));
        itemColumnMap.put("icon", new TableInfo.a_2(0, 1, "icon", "TEXT", null, false));
        itemColumnMap.put("hint", new TableInfo.a_2(0, 1, "hint", "TEXT", null, false));
        itemColumnMap.put("passable", new TableInfo.a_2(0, 1, "passable", "INTEGER", null, true));
        itemColumnMap.put("is_free", new TableInfo.a_2(0, 1, "is_free", "INTEGER", null, true));
        itemColumnMap.put("list_order", new TableInfo.a_2(0, 1, "list_order", "INTEGER", null, true));
        itemColumnMap.put("data", new TableInfo.a_2(0, 1, "data", "TEXT", null, false));
        itemColumnMap.put("encoder", new TableInfo.a_2(0, 1, "encoder", "INTEGER", null, true));
        itemColumnMap.put("resources", new TableInfo.a_2(0, 1, "resources", "TEXT", null, false));
        final Set itemForeignKeySet = new HashSet(0);
        // The item table carries two indices, and both must be listed for the set to match what a
        // creates.
        final Set<TableInfo.d_2> itemIndexSet = new HashSet<TableInfo.d_2>(2);
        itemIndexSet.add(new TableInfo.d_2("idx_item_story_list_order", false, Arrays.asList("story_id", "list_order"), Arrays.asList("ASC", "ASC")));
        itemIndexSet.add(new TableInfo.d_2("idx_item_lesson_id", false, Arrays.asList("lesson_id"), Arrays.asList("ASC")));
        final TableInfo itemInfo = new TableInfo("item", itemColumnMap, itemForeignKeySet, itemIndexSet);
        final TableInfo _existingItem = TableInfo.b_2.a(_connection, "item");
        if (!itemInfo.equals(_existingItem)) {
            return new RoomOpenDelegate.a_2("item(ir.caldenix.content.course.data.datasource.db.model.DbItem).\n"
                    + " Expected:\n"
                    + itemInfo + "\n"
                    + " Found:\n"
                    + _existingItem, false);
        }
        final HashMap<String, TableInfo.a_2> grammarColumnMap = new HashMap<String, TableInfo.a_2>(8);
        grammarColumnMap.put("id", new TableInfo.a_2(1, 1, "id", "TEXT", null, true));
        grammarColumnMap.put("course_id", new TableInfo.a_2(0, 1, "course_id", "TEXT", null, true));
        grammarColumnMap.put("lesson_id", new TableInfo.a_2(0, 1, "lesson_id", "TEXT", null, true));
        grammarColumnMap.put("story_id", new TableInfo.a_2(0, 1, "story_id", "TEXT", null, true));
        grammarColumnMap.put("item_id", new TableInfo.a_2(0, 1, "item_id", "TEXT", null, true));
        grammarColumnMap.put("title_sl", new TableInfo.a_2(0, 1, "title_sl", "TEXT", null, true));
        grammarColumnMap.put("title_tl", new TableInfo.a_2(0, 1, "title_tl", "TEXT", null, true));
        grammarColumnMap.put("keywords", new TableInfo.a_2(0, 1, "keywords", "TEXT", null, false));
        final Set grammarForeignKeySet = new HashSet(0);
        final Set<TableInfo.d_2> grammarIndexSet = new HashSet<TableInfo.d_2>(3);
        grammarIndexSet.add(new TableInfo.d_2("idx_grammar_course_id", false, Arrays.asList("course_id"), Arrays.asList("ASC")));
        grammarIndexSet.add(new TableInfo.d_2("idx_grammar_lesson_id", false, Arrays.asList("lesson_id"), Arrays.asList("ASC")));
        grammarIndexSet.add(new TableInfo.d_2("idx_grammar_story_id", false, Arrays.asList("story_id"), Arrays.asList("ASC")));
        final TableInfo grammarInfo = new TableInfo("grammar", grammarColumnMap, grammarForeignKeySet, grammarIndexSet);
        final TableInfo _existingGrammar = TableInfo.b_2.a(_connection, "grammar");
        if (!grammarInfo.equals(_existingGrammar)) {
            return new RoomOpenDelegate.a_2("grammar(ir.caldenix.content.course.data.datasource.db.model.DbGrammar).\n"
                    + " Expected:\n"
                    + grammarInfo + "\n"
                    + " Found:\n"
                    + _existingGrammar, false);
        }
        // This is reached only when all six tables match their expected layouts, so no message is
        // needed.
        return new RoomOpenDelegate.a_2(null, true);
    }
}
