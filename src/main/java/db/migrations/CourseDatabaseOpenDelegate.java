/*
 * Describes the on-disk layout of a course content database for the Room library: six tables
 * (course, level, lesson, story, item, grammar), their indices, and Room's bookkeeping table. Room
 * calls createAllTables when it builds a fresh file. It calls onPreMigrate and onPostMigrate
 * around migrations, onValidateSchema to compare the file against the layout written here, and
 * onOpen once the connection is ready. The CREATE statements and the expected TableInfo objects
 * describe the same layout twice. A change to a column, its nullability or an index must be made
 * in both places, or validation will fail on a newly created database.
 */
package db.migrations;

import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import androidx.room.util.DBUtil;

import androidx.room.util.TableInfo;

import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.RoomOpenDelegate;

/**
 * Holds no state beyond the database reference; every method works only through the connection
 * Room hands it.
 */
public final class CourseDatabaseOpenDelegate extends RoomOpenDelegate {

    /**
     * Used only in onOpen, where the open connection is handed back to the database.
     */
    public final ContentDataBase_Impl database;

    public CourseDatabaseOpenDelegate(ContentDataBase_Impl database) {
        // Passes schema version 4 and the identity hash literals to RoomOpenDelegate. The first
        // literal is the same value createAllTables writes into room_master_table, so the two must
        // be edited together.
        super(4, "112fb4af517ef58ba2b506d0045e19df", "93724a030587c4a29867971bd02a8e7e");
        this.database = database;
    }

    // Creates all tables and indices of the content database.
    @Override
    public final void createAllTables(SQLiteConnection _connection) {
        // Every statement uses IF NOT EXISTS, so a file that already has some of these tables
        // skips them instead of failing. An existing table whose shape differs is left as it is.
        // Primary keys are TEXT ids and no foreign keys are declared, so the database itself does
        // not stop a level row from naming a course id that has no row.
        SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS `course` (`id` TEXT NOT NULL, `dataset` TEXT NOT NULL, `data_structure` TEXT NOT NULL, `sync_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS `level` (`id` TEXT NOT NULL, `course_id` TEXT NOT NULL, `title_sl` TEXT NOT NULL, `title_tl` TEXT NOT NULL, `level_tag` TEXT NOT NULL, `list_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The composite index on (course_id, list_order) lets queries filter by course and read
        // rows in list order straight from the index. The same pattern repeats for lesson by
        // level, story by lesson and item by story. Each index statement follows its table's
        // CREATE, because SQLite needs the table to exist first.
        SQLite.execSQL(_connection, "CREATE INDEX IF NOT EXISTS `idx_level_course_list_order` ON `level` (`course_id`, `list_order`)");
        SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS `lesson` (`id` TEXT NOT NULL, `level_id` TEXT NOT NULL, `type` TEXT NOT NULL, `title_sl` TEXT NOT NULL, `title_tl` TEXT NOT NULL, `number` INTEGER NOT NULL, `is_free` INTEGER NOT NULL, `list_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(_connection, "CREATE INDEX IF NOT EXISTS `idx_lesson_level_list_order` ON `lesson` (`level_id`, `list_order`)");
        SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS `story` (`id` TEXT NOT NULL, `lesson_id` TEXT NOT NULL, `type` TEXT NOT NULL, `title_sl` TEXT NOT NULL, `title_tl` TEXT NOT NULL, `subtitle_sl` TEXT NOT NULL, `subtitle_tl` TEXT NOT NULL, `pass_time` INTEGER NOT NULL, `list_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(_connection, "CREATE INDEX IF NOT EXISTS `idx_story_lesson_list_order` ON `story` (`lesson_id`, `list_order`)");
        // In item only title_sl, title_tl, icon, hint, data and resources lack NOT NULL. The
        // validation map marks exactly these six as nullable and must keep matching.
        SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS `item` (`id` TEXT NOT NULL, `dataset_version` INTEGER NOT NULL, `lesson_id` TEXT NOT NULL, `story_id` TEXT NOT NULL, `type` TEXT NOT NULL, `title_sl` TEXT, `title_tl` TEXT, `icon` TEXT, `hint` TEXT, `passable` INTEGER NOT NULL, `is_free` INTEGER NOT NULL, `list_order` INTEGER NOT NULL, `data` TEXT, `encoder` INTEGER NOT NULL, `resources` TEXT, PRIMARY KEY(`id`))");
        SQLite.execSQL(_connection, "CREATE INDEX IF NOT EXISTS `idx_item_story_list_order` ON `item` (`story_id`, `list_order`)");
        SQLite.execSQL(_connection, "CREATE INDEX IF NOT EXISTS `idx_item_lesson_id` ON `item` (`lesson_id`)");
        // grammar carries ids from course down to item. course_id, lesson_id and story_id each get
        // their own index below, but item_id has none.
        SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS `grammar` (`id` TEXT NOT NULL, `course_id` TEXT NOT NULL, `lesson_id` TEXT NOT NULL, `story_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title_sl` TEXT NOT NULL, `title_tl` TEXT NOT NULL, `keywords` TEXT, PRIMARY KEY(`id`))");
        SQLite.execSQL(_connection, "CREATE INDEX IF NOT EXISTS `idx_grammar_course_id` ON `grammar` (`course_id`)");
        SQLite.execSQL(_connection, "CREATE INDEX IF NOT EXISTS `idx_grammar_lesson_id` ON `grammar` (`lesson_id`)");
        SQLite.execSQL(_connection, "CREATE INDEX IF NOT EXISTS `idx_grammar_story_id` ON `grammar` (`story_id`)");
        // Room's bookkeeping table. The fixed id in the next statement keeps it to one row,
        // because INSERT OR REPLACE overwrites that row rather than adding another.
        SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(_connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '112fb4af517ef58ba2b506d0045e19df')");
    }

    // Drops all tables of the content database.
    @Override
    public final void dropAllTables(SQLiteConnection _connection) {
        // room_master_table is left in place. SQLite removes each table's indices together with
        // the table, so no DROP INDEX is needed. Drop order does not matter, since no table
        // declares a reference to another.
        SQLite.execSQL(_connection, "DROP TABLE IF EXISTS `course`");
        SQLite.execSQL(_connection, "DROP TABLE IF EXISTS `level`");
        SQLite.execSQL(_connection, "DROP TABLE IF EXISTS `lesson`");
        SQLite.execSQL(_connection, "DROP TABLE IF EXISTS `story`");
        SQLite.execSQL(_connection, "DROP TABLE IF EXISTS `item`");
        SQLite.execSQL(_connection, "DROP TABLE IF EXISTS `grammar`");
    }

    /**
     * Nothing is seeded after creation, so all six tables start empty.
     */
    @Override
    public final void onCreate(SQLiteConnection _connection) {
    }

    @Override
    public final void onOpen(SQLiteConnection _connection) {
        // Passes the open connection to the database so it can set up its invalidation tracking.
        database.initInvalidationTracker(_connection);
    }

    /**
     * No follow-up work after migrations.
     */
    @Override
    public final void onPostMigrate(SQLiteConnection _connection) {
    }

    @Override
    public final void onPreMigrate(SQLiteConnection _connection) {
        // This Room library helper removes full-text-search sync triggers before any migration
        // step runs.
        DBUtil.dropFtsSyncTriggers(_connection);
    }

    // Compares each expected table layout with the one found in the database.
    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection _connection) {
        // Each table check follows the same steps. It builds the expected columns, foreign keys
        // and indices, reads the actual layout with TableInfo.read, compares the two with equals,
        // and returns a failure at the first mismatch. Tables are checked in the order course,
        // level, lesson, story, item, grammar, so a broken level table is reported even when item
        // is also wrong. Each map's initial capacity equals its column count.
        final HashMap<String, TableInfo.Column> courseColumnMap = new HashMap<String, TableInfo.Column>(4);
        // The arguments are the name, the declared type, the not-null flag, the position in the
        // primary key, the default value (none here) and a final flag that is 1 for every column.
        // The position is 1 for id, the only key column, and 0 for all others.
        courseColumnMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        courseColumnMap.put("dataset", new TableInfo.Column("dataset", "TEXT", true, 0, null, 1));
        courseColumnMap.put("data_structure", new TableInfo.Column("data_structure", "TEXT", true, 0, null, 1));
        courseColumnMap.put("sync_at", new TableInfo.Column("sync_at", "INTEGER", true, 0, null, 1));
        // Empty, matching a CREATE statement that declares no foreign keys. Adding a REFERENCES
        // clause there without a matching entry here would make validation fail.
        final Set courseForeignKeySet = new HashSet(0);
        final Set<TableInfo.Index> courseIndexSet = new HashSet<TableInfo.Index>(0);
        final TableInfo courseInfo = new TableInfo("course", courseColumnMap, courseForeignKeySet, courseIndexSet);
        final TableInfo _existingCourse = TableInfo.read(_connection, "course");
        // For example, if the course table on disk lacked sync_at, TableInfo.read would return
        // three columns against the four expected. equals would then be false, and the method
        // would return here without reading the other five tables.
        if (!courseInfo.equals(_existingCourse)) {
            // The message names the table and the entity class it maps to. It then prints the
            // expected layout and the found layout one after the other, so the difference can be
            // spotted by comparing them.
            return new RoomOpenDelegate.ValidationResult(false, "course(ir.caldenix.content.course.data.datasource.db.model.DbCourse).\n"
                    + " Expected:\n"
                    + courseInfo + "\n"
                    + " Found:\n"
                    + _existingCourse);
        }
        final HashMap<String, TableInfo.Column> levelColumnMap = new HashMap<String, TableInfo.Column>(6);
        levelColumnMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        levelColumnMap.put("course_id", new TableInfo.Column("course_id", "TEXT", true, 0, null, 1));
        levelColumnMap.put("title_sl", new TableInfo.Column("title_sl", "TEXT", true, 0, null, 1));
        levelColumnMap.put("title_tl", new TableInfo.Column("title_tl", "TEXT", true, 0, null, 1));
        levelColumnMap.put("level_tag", new TableInfo.Column("level_tag", "TEXT", true, 0, null, 1));
        levelColumnMap.put("list_order", new TableInfo.Column("list_order", "INTEGER", true, 0, null, 1));
        final Set levelForeignKeySet = new HashSet(0);
        final Set<TableInfo.Index> levelIndexSet = new HashSet<TableInfo.Index>(1);
        // Each index entry gives the name, a non-unique flag, the columns in order and one sort
        // order per column. Both lists must have the same length, as with ("course_id",
        // "list_order") and ("ASC", "ASC"). The columns must appear in the same order as in the
        // CREATE INDEX statement.
        levelIndexSet.add(new TableInfo.Index("idx_level_course_list_order", false, Arrays.asList("course_id", "list_order"), Arrays.asList("ASC", "ASC")));
        final TableInfo levelInfo = new TableInfo("level", levelColumnMap, levelForeignKeySet, levelIndexSet);
        final TableInfo _existingLevel = TableInfo.read(_connection, "level");
        if (!levelInfo.equals(_existingLevel)) {
            return new RoomOpenDelegate.ValidationResult(false, "level(ir.caldenix.content.course.data.datasource.db.model.DbLevel).\n"
                    + " Expected:\n"
                    + levelInfo + "\n"
                    + " Found:\n"
                    + _existingLevel);
        }
        final HashMap<String, TableInfo.Column> lessonColumnMap = new HashMap<String, TableInfo.Column>(8);
        lessonColumnMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        lessonColumnMap.put("level_id", new TableInfo.Column("level_id", "TEXT", true, 0, null, 1));
        lessonColumnMap.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        lessonColumnMap.put("title_sl", new TableInfo.Column("title_sl", "TEXT", true, 0, null, 1));
        lessonColumnMap.put("title_tl", new TableInfo.Column("title_tl", "TEXT", true, 0, null, 1));
        lessonColumnMap.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        lessonColumnMap.put("is_free", new TableInfo.Column("is_free", "INTEGER", true, 0, null, 1));
        lessonColumnMap.put("list_order", new TableInfo.Column("list_order", "INTEGER", true, 0, null, 1));
        final Set lessonForeignKeySet = new HashSet(0);
        final Set<TableInfo.Index> lessonIndexSet = new HashSet<TableInfo.Index>(1);
        lessonIndexSet.add(new TableInfo.Index("idx_lesson_level_list_order", false, Arrays.asList("level_id", "list_order"), Arrays.asList("ASC", "ASC")));
        final TableInfo lessonInfo = new TableInfo("lesson", lessonColumnMap, lessonForeignKeySet, lessonIndexSet);
        final TableInfo _existingLesson = TableInfo.read(_connection, "lesson");
        if (!lessonInfo.equals(_existingLesson)) {
            return new RoomOpenDelegate.ValidationResult(false, "lesson(ir.caldenix.content.course.data.datasource.db.model.DbLesson).\n"
                    + " Expected:\n"
                    + lessonInfo + "\n"
                    + " Found:\n"
                    + _existingLesson);
        }
        final HashMap<String, TableInfo.Column> storyColumnMap = new HashMap<String, TableInfo.Column>(9);
        storyColumnMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        storyColumnMap.put("lesson_id", new TableInfo.Column("lesson_id", "TEXT", true, 0, null, 1));
        storyColumnMap.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        storyColumnMap.put("title_sl", new TableInfo.Column("title_sl", "TEXT", true, 0, null, 1));
        storyColumnMap.put("title_tl", new TableInfo.Column("title_tl", "TEXT", true, 0, null, 1));
        storyColumnMap.put("subtitle_sl", new TableInfo.Column("subtitle_sl", "TEXT", true, 0, null, 1));
        storyColumnMap.put("subtitle_tl", new TableInfo.Column("subtitle_tl", "TEXT", true, 0, null, 1));
        storyColumnMap.put("pass_time", new TableInfo.Column("pass_time", "INTEGER", true, 0, null, 1));
        storyColumnMap.put("list_order", new TableInfo.Column("list_order", "INTEGER", true, 0, null, 1));
        final Set storyForeignKeySet = new HashSet(0);
        final Set<TableInfo.Index> storyIndexSet = new HashSet<TableInfo.Index>(1);
        storyIndexSet.add(new TableInfo.Index("idx_story_lesson_list_order", false, Arrays.asList("lesson_id", "list_order"), Arrays.asList("ASC", "ASC")));
        final TableInfo storyInfo = new TableInfo("story", storyColumnMap, storyForeignKeySet, storyIndexSet);
        final TableInfo _existingStory = TableInfo.read(_connection, "story");
        if (!storyInfo.equals(_existingStory)) {
            return new RoomOpenDelegate.ValidationResult(false, "story(ir.caldenix.content.course.data.datasource.db.model.DbStory).\n"
                    + " Expected:\n"
                    + storyInfo + "\n"
                    + " Found:\n"
                    + _existingStory);
        }
        // item has the most columns, fifteen, and two indices. A wrong nullability flag makes
        // equals fail just as a missing column does.
        final HashMap<String, TableInfo.Column> itemColumnMap = new HashMap<String, TableInfo.Column>(15);
        itemColumnMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        itemColumnMap.put("dataset_version", new TableInfo.Column("dataset_version", "INTEGER", true, 0, null, 1));
        itemColumnMap.put("lesson_id", new TableInfo.Column("lesson_id", "TEXT", true, 0, null, 1));
        itemColumnMap.put("story_id", new TableInfo.Column("story_id", "TEXT", true, 0, null, 1));
        itemColumnMap.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        // false marks a nullable column. It must correspond to a column created without NOT NULL.
        itemColumnMap.put("title_sl", new TableInfo.Column("title_sl", "TEXT", false, 0, null, 1));
        itemColumnMap.put("title_tl", new TableInfo.Column("title_tl", "TEXT", false, 0, null, 1));
        itemColumnMap.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        itemColumnMap.put("hint", new TableInfo.Column("hint", "TEXT", false, 0, null, 1));
        itemColumnMap.put("passable", new TableInfo.Column("passable", "INTEGER", true, 0, null, 1));
        itemColumnMap.put("is_free", new TableInfo.Column("is_free", "INTEGER", true, 0, null, 1));
        itemColumnMap.put("list_order", new TableInfo.Column("list_order", "INTEGER", true, 0, null, 1));
        itemColumnMap.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        itemColumnMap.put("encoder", new TableInfo.Column("encoder", "INTEGER", true, 0, null, 1));
        itemColumnMap.put("resources", new TableInfo.Column("resources", "TEXT", false, 0, null, 1));
        // Empty, like every other table's foreign key set. Equality compares this empty set with
        // whatever TableInfo.read finds on disk.
        final Set itemForeignKeySet = new HashSet(0);
        final Set<TableInfo.Index> itemIndexSet = new HashSet<TableInfo.Index>(2);
        // Both item indices must exist under these exact names. The same columns indexed under
        // another name would make the sets unequal.
        itemIndexSet.add(new TableInfo.Index("idx_item_story_list_order", false, Arrays.asList("story_id", "list_order"), Arrays.asList("ASC", "ASC")));
        itemIndexSet.add(new TableInfo.Index("idx_item_lesson_id", false, Arrays.asList("lesson_id"), Arrays.asList("ASC")));
        final TableInfo itemInfo = new TableInfo("item", itemColumnMap, itemForeignKeySet, itemIndexSet);
        final TableInfo _existingItem = TableInfo.read(_connection, "item");
        if (!itemInfo.equals(_existingItem)) {
            return new RoomOpenDelegate.ValidationResult(false, "item(ir.caldenix.content.course.data.datasource.db.model.DbItem).\n"
                    + " Expected:\n"
                    + itemInfo + "\n"
                    + " Found:\n"
                    + _existingItem);
        }
        final HashMap<String, TableInfo.Column> grammarColumnMap = new HashMap<String, TableInfo.Column>(8);
        grammarColumnMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        grammarColumnMap.put("course_id", new TableInfo.Column("course_id", "TEXT", true, 0, null, 1));
        grammarColumnMap.put("lesson_id", new TableInfo.Column("lesson_id", "TEXT", true, 0, null, 1));
        grammarColumnMap.put("story_id", new TableInfo.Column("story_id", "TEXT", true, 0, null, 1));
        grammarColumnMap.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0, null, 1));
        grammarColumnMap.put("title_sl", new TableInfo.Column("title_sl", "TEXT", true, 0, null, 1));
        grammarColumnMap.put("title_tl", new TableInfo.Column("title_tl", "TEXT", true, 0, null, 1));
        grammarColumnMap.put("keywords", new TableInfo.Column("keywords", "TEXT", false, 0, null, 1));
        final Set grammarForeignKeySet = new HashSet(0);
        // Three single-column indices, so the capacity of 3 matches the entries added below.
        final Set<TableInfo.Index> grammarIndexSet = new HashSet<TableInfo.Index>(3);
        grammarIndexSet.add(new TableInfo.Index("idx_grammar_course_id", false, Arrays.asList("course_id"), Arrays.asList("ASC")));
        grammarIndexSet.add(new TableInfo.Index("idx_grammar_lesson_id", false, Arrays.asList("lesson_id"), Arrays.asList("ASC")));
        grammarIndexSet.add(new TableInfo.Index("idx_grammar_story_id", false, Arrays.asList("story_id"), Arrays.asList("ASC")));
        final TableInfo grammarInfo = new TableInfo("grammar", grammarColumnMap, grammarForeignKeySet, grammarIndexSet);
        final TableInfo _existingGrammar = TableInfo.read(_connection, "grammar");
        if (!grammarInfo.equals(_existingGrammar)) {
            return new RoomOpenDelegate.ValidationResult(false, "grammar(ir.caldenix.content.course.data.datasource.db.model.DbGrammar).\n"
                    + " Expected:\n"
                    + grammarInfo + "\n"
                    + " Found:\n"
                    + _existingGrammar);
        }
        // Reached only after all six tables matched, so there is no message to report.
        return new RoomOpenDelegate.ValidationResult(true, null);
    }
}
