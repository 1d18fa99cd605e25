/*
 * Top-level SQL helpers, exposed to Java under the name ContentDaoQueries. Each call prepares one
 * statement on a connection the caller supplies, binds one argument, steps through the rows and
 * closes the statement. execute and queryIds take their SQL from the caller. The by-id and
 * by-parent readers share queryRows and one row reader per table, so a column change is made in
 * that reader alone. The helpers keep no state between calls, and the transaction and thread
 * belong to the caller.
 */
@file:JvmName("ContentDaoQueries")

package app.content.store

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.convert.DateConverters
import app.course.ExerciseType
import app.course.LessonType
import app.course.StoryType
import app.db.model.DbCourse
import app.db.model.DbGrammarWithLessonLevel
import app.db.model.DbItem
import app.db.model.DbLesson
import app.db.model.DbLevel
import app.db.model.DbStory

/**
 * The queries of the content.db DAOs (CourseDaoImpl, LevelDaoImpl, LessonDaoImpl, StoryDaoImpl,
 * ItemDaoImpl, GrammarDaoImpl), each run on the connection DBUtil hands to the DAO.
 */

private fun SQLiteStatement.bindId(index: Int, id: String?) {
    // A null id binds SQL NULL, and "= NULL" matches no row, so the queries then return nothing.
    if (id == null) bindNull(index) else bindText(index, id)
}

/**
 * isNull is checked first so a NULL column comes back as Kotlin null; each caller decides with !!
 * whether null is allowed.
 */
private fun SQLiteStatement.text(index: Int): String? = if (isNull(index)) null else getText(index)

/** Runs a statement with one text argument and no result rows. */
fun execute(connection: SQLiteConnection, sql: String, id: String?) {
    // use closes the statement even when bind or step throws.
    connection.prepare(sql).use { statement ->
        statement.bindId(1, id)
        // One step runs a statement that yields no rows, such as a DELETE, to completion.
        statement.step()
    }
}

/** The first column of every row of a query with one text argument. */
fun queryIds(connection: SQLiteConnection, sql: String, id: String?): List<String?> =
    connection.prepare(sql).use { statement ->
        statement.bindId(1, id)
        val ids = ArrayList<String?>()
        // step returns true for each result row and false once they run out, so a query with no
        // matches gives an empty list, not null.
        while (statement.step()) ids.add(statement.text(0))
        ids
    }

/**
 * read is called once per row, with the statement positioned on that row, in the order SQLite
 * returns the rows.
 */
private fun <T> queryRows(connection: SQLiteConnection, sql: String, id: String?, read: (SQLiteStatement) -> T): List<T> =
    connection.prepare(sql).use { statement ->
        statement.bindId(1, id)
        val rows = ArrayList<T>()
        while (statement.step()) rows.add(read(statement))
        rows
    }

/**
 * firstOrNull gives null when no row has the id.
 */
fun courseById(connection: SQLiteConnection, id: String?): DbCourse? =
    queryRows(connection, "SELECT * FROM course WHERE id = ?", id) { s ->
        val syncAt = getColumnIndexOrThrow(s, "sync_at")
        // Each !! throws NullPointerException on a NULL column. A NULL sync_at reaches
        // DateConverters.toDate as null, and a null result from it throws as well.
        DbCourse(
            s.text(getColumnIndexOrThrow(s, "id"))!!,
            s.text(getColumnIndexOrThrow(s, "dataset"))!!,
            s.text(getColumnIndexOrThrow(s, "data_structure"))!!,
            DateConverters.toDate(if (s.isNull(syncAt)) null else s.getLong(syncAt))!!
        )
    }.firstOrNull()

/**
 * Column indexes are looked up by name on every row, so the reader does not depend on the column
 * order of SELECT *, and getColumnIndexOrThrow fails when a column is absent. toInt keeps only the
 * low 32 bits of a larger value.
 */
private fun readLevel(s: SQLiteStatement) = DbLevel(
    s.text(getColumnIndexOrThrow(s, "id"))!!,
    s.text(getColumnIndexOrThrow(s, "course_id"))!!,
    s.text(getColumnIndexOrThrow(s, "title_sl"))!!,
    s.text(getColumnIndexOrThrow(s, "title_tl"))!!,
    s.text(getColumnIndexOrThrow(s, "level_tag"))!!,
    s.getLong(getColumnIndexOrThrow(s, "list_order")).toInt()
)

fun levelById(connection: SQLiteConnection, id: String?): DbLevel? =
    queryRows(connection, "SELECT * FROM level WHERE id = ?", id, ::readLevel).firstOrNull()

/**
 * is_free is true for any nonzero value: 2 reads as true and 0 as false. A NULL type throws at !!
 * before LessonType.fromValue is reached.
 */
private fun readLesson(s: SQLiteStatement) = DbLesson(
    s.text(getColumnIndexOrThrow(s, "id"))!!,
    s.text(getColumnIndexOrThrow(s, "level_id"))!!,
    LessonType.fromValue(s.text(getColumnIndexOrThrow(s, "type"))!!),
    s.text(getColumnIndexOrThrow(s, "title_sl"))!!,
    s.text(getColumnIndexOrThrow(s, "title_tl"))!!,
    s.getLong(getColumnIndexOrThrow(s, "number")).toInt(),
    s.getLong(getColumnIndexOrThrow(s, "is_free")) != 0L,
    s.getLong(getColumnIndexOrThrow(s, "list_order")).toInt()
)

fun lessonById(connection: SQLiteConnection, id: String?): DbLesson? =
    queryRows(connection, "SELECT * FROM lesson WHERE id = ?", id, ::readLesson).firstOrNull()

/**
 * Every text column of a story is required, so a NULL in any of them throws while the row is read.
 */
private fun readStory(s: SQLiteStatement) = DbStory(
    s.text(getColumnIndexOrThrow(s, "id"))!!,
    s.text(getColumnIndexOrThrow(s, "lesson_id"))!!,
    StoryType.fromValue(s.text(getColumnIndexOrThrow(s, "type"))!!),
    s.text(getColumnIndexOrThrow(s, "title_sl"))!!,
    s.text(getColumnIndexOrThrow(s, "title_tl"))!!,
    s.text(getColumnIndexOrThrow(s, "subtitle_sl"))!!,
    s.text(getColumnIndexOrThrow(s, "subtitle_tl"))!!,
    s.getLong(getColumnIndexOrThrow(s, "pass_time")).toInt(),
    s.getLong(getColumnIndexOrThrow(s, "list_order")).toInt()
)

fun storyById(connection: SQLiteConnection, id: String?): DbStory? =
    queryRows(connection, "SELECT * FROM story WHERE id = ?", id, ::readStory).firstOrNull()

/**
 * Stories come back in ascending list_order.
 */
fun storiesByLesson(connection: SQLiteConnection, lessonId: String?): List<DbStory> =
    queryRows(connection, "SELECT * FROM story WHERE lesson_id = ? ORDER BY list_order", lessonId, ::readStory)

/**
 * Unlike the other readers, this one lets the titles, icon, hint, data and resources be null.
 * encoder is the column that itemsWithFirstEncoder filters on.
 */
private fun readItem(s: SQLiteStatement) = DbItem(
    s.text(getColumnIndexOrThrow(s, "id"))!!,
    s.getLong(getColumnIndexOrThrow(s, "dataset_version")).toInt(),
    s.text(getColumnIndexOrThrow(s, "lesson_id"))!!,
    s.text(getColumnIndexOrThrow(s, "story_id"))!!,
    ExerciseType.fromValue(s.text(getColumnIndexOrThrow(s, "type"))!!),
    s.text(getColumnIndexOrThrow(s, "title_sl")),
    s.text(getColumnIndexOrThrow(s, "title_tl")),
    s.text(getColumnIndexOrThrow(s, "icon")),
    s.text(getColumnIndexOrThrow(s, "hint")),
    s.getLong(getColumnIndexOrThrow(s, "passable")) != 0L,
    s.getLong(getColumnIndexOrThrow(s, "is_free")) != 0L,
    s.getLong(getColumnIndexOrThrow(s, "list_order")).toInt(),
    s.text(getColumnIndexOrThrow(s, "data")),
    s.getLong(getColumnIndexOrThrow(s, "encoder")).toInt(),
    s.text(getColumnIndexOrThrow(s, "resources"))
)

/**
 * firstOrNull keeps at most one row; the ORDER BY only decides which row that is when several
 * share the id.
 */
fun itemById(connection: SQLiteConnection, id: String?): DbItem? =
    queryRows(connection, "SELECT * FROM item WHERE id = ? ORDER BY list_order", id, ::readItem).firstOrNull()

/**
 * This query has no ORDER BY, so items come in whatever order SQLite returns, unlike itemsByStory.
 */
fun itemsByLesson(connection: SQLiteConnection, lessonId: String?): List<DbItem> =
    queryRows(connection, "SELECT * FROM item WHERE item.lesson_id = ?", lessonId, ::readItem)

fun itemsByStory(connection: SQLiteConnection, storyId: String?): List<DbItem> =
    queryRows(connection, "SELECT * FROM item WHERE story_id = ? ORDER BY list_order", storyId, ::readItem)

/** Items whose data is still in the first encoding (encoder 1). */
fun itemsWithFirstEncoder(connection: SQLiteConnection): List<DbItem> =
    connection.prepare("SELECT * FROM item WHERE item.encoder = ?").use { statement ->
        statement.bindLong(1, 1)
        // The integer 1 is bound directly instead of an id, and each row is read with the same
        // readItem as the other item queries.
        val rows = ArrayList<DbItem>()
        while (statement.step()) rows.add(readItem(statement))
        rows
    }

/**
 * Joins each grammar of the course to its lesson and to that lesson's level, which must have the
 * grammar's course; a grammar without such a lesson and level is left out. Rows are sorted by
 * level list_order, then by lesson list_order. Values are read by their position in the SELECT
 * list, so reordering the aliases changes which field gets which column. Only keywords may be
 * null.
 */
fun grammarsByCourse(connection: SQLiteConnection, courseId: String?): List<DbGrammarWithLessonLevel> =
    queryRows(
        connection,
        "\n        SELECT\n" +
            "            g.id AS grammar_id,\n" +
            "            g.lesson_id As lesson_id,\n" +
            "            g.story_id AS story_id,\n" +
            "            g.item_id AS item_id, \n" +
            "            g.title_sl AS grammar_title_sl,\n" +
            "            g.title_tl AS grammar_title_tl,\n" +
            "            g.keywords AS keywords,\n" +
            "            \n" +
            "            l.title_sl AS lesson_title_sl,\n" +
            "            l.title_tl AS lesson_title_tl,\n" +
            "            l.list_order AS lesson_order,\n" +
            "    \n" +
            "            lv.id AS level_id,\n" +
            "            lv.title_sl AS level_title_sl,\n" +
            "            lv.title_tl AS level_title_tl,\n" +
            "            lv.list_order AS level_order\n" +
            "\n" +
            "        FROM grammar g\n" +
            "        INNER JOIN lesson l ON g.lesson_id = l.id\n" +
            "        INNER JOIN level lv ON l.level_id = lv.id AND g.course_id = lv.course_id\n" +
            "        WHERE g.course_id = ?\n" +
            "        ORDER BY lv.list_order ASC, l.list_order ASC\n" +
            "    ",
        courseId
    ) { s ->
        DbGrammarWithLessonLevel(
            grammarId = s.text(0)!!,
            lessonId = s.text(1)!!,
            storyId = s.text(2)!!,
            itemId = s.text(3)!!,
            grammarTitleSl = s.text(4)!!,
            grammarTitleTl = s.text(5)!!,
            keywords = s.text(6),
            lessonTitleSl = s.text(7)!!,
            lessonTitleTl = s.text(8)!!,
            levelId = s.text(10)!!,
            levelTitleSl = s.text(11)!!,
            levelTitleTl = s.text(12)!!
        )
    }
