/*
 * Acts as a one-argument function whose kind picks what is done with p1 and target: turning a
 * nullable string into styled text for a WordInContextBottomSheet, running a grammar query on an
 * SQLite connection for the course id held in target, forwarding download progress to a callback
 * held in target, or labelling p1 for a collection's text form. Each branch casts p1 and target
 * itself, so the caller must pair the kind with matching types or the call throws
 * ClassCastException. The result type differs from branch to branch.
 */
package app.listeners

import androidx.sqlite.SQLiteConnection
import app.db.model.DbGrammarWithLessonLevel
import app.download.Download
import ir.caldenix.glossary.ui.WordInContextBottomSheet
import markup.toSpannedWithGetter

class SwitchCallback(val target: Any, val kind: Int) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // A null string gives a null result without the sheet being cast; otherwise the
                // sheet's activity is passed to the conversion.
                val text = p1 as String?
                return text?.toSpannedWithGetter((target as WordInContextBottomSheet).activity, null)
            }
            1 -> {
                val con = p1 as SQLiteConnection
                // The inner joins drop any grammar row whose lesson is missing or whose level
                // belongs to another course; rows come ordered by level, then lesson, with no
                // order set among grammar rows of the same lesson.
                val sql = "\n        SELECT\n" +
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
                        "    "
                val statement = con.h1(sql)
                // The cast of target sits inside try, so a non-String target still reaches the
                // finally that closes the statement.
                return try {
                    val courseId = target as String?
                    if (courseId == null) {
                        // Binding NULL makes g.course_id = ? never true in SQL, so a null course
                        // id yields an empty list rather than an error.
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, courseId)
                    }
                    val resultList = ArrayList<DbGrammarWithLessonLevel>()
                    // Column indices follow the SELECT list: index 9 is lesson_order, so level_id
                    // is read from 10, and 13 is never read; each column is null-checked first so
                    // SQL NULL maps to a Kotlin null.
                    while (statement.step()) {
                        // the lesson_order and level_order columns are only used for sorting
                        val entity = DbGrammarWithLessonLevel(
                            grammarId = if (statement.isNull(0)) null else statement.getText(0),
                            lessonId = if (statement.isNull(1)) null else statement.getText(1),
                            storyId = if (statement.isNull(2)) null else statement.getText(2),
                            itemId = if (statement.isNull(3)) null else statement.getText(3),
                            grammarTitleSl = if (statement.isNull(4)) null else statement.getText(4),
                            grammarTitleTl = if (statement.isNull(5)) null else statement.getText(5),
                            keywords = if (statement.isNull(6)) null else statement.getText(6),
                            lessonTitleSl = if (statement.isNull(7)) null else statement.getText(7),
                            lessonTitleTl = if (statement.isNull(8)) null else statement.getText(8),
                            levelId = if (statement.isNull(10)) null else statement.getText(10),
                            levelTitleSl = if (statement.isNull(11)) null else statement.getText(11),
                            levelTitleTl = if (statement.isNull(12)) null else statement.getText(12)
                        )
                        resultList.add(entity)
                    }
                    // A query with no matching rows returns an empty list, never null.
                    resultList
                } finally {
                    statement.close()
                }
            }
            2 -> {
                val state = p1 as Download.DownloadState
                @Suppress("UNCHECKED_CAST")
                val callback = target as (Any?) -> Any?
                when (state) {
                    is Download.DownloadState.Progress -> {
                        // Progress passes state.percent through unchanged, Completed reports 100,
                        // and every other state is ignored, so the callback only ever receives
                        // numbers.
                        callback.invoke(state.percent)
                    }
                    is Download.DownloadState.Completed -> {
                        callback.invoke(100)
                    }
                    else -> {}
                }
                // The callback's own return value is dropped; this branch always yields Unit.
                return Unit
            }
            else -> {
                // Identity is tested, not equality, so only the target object itself gets the
                // placeholder; any other p1 gives p1.toString(), which for null is the text null.
                val isThis = p1 === target
                return if (isThis) "(this Collection)" else p1.toString()
            }
        }
    }
}
