/*
 * Grammar storage; getGrammarsByCourse returns each grammar of a course joined with its lesson and
 * level titles.
 */
package app.content.store

import app.db.model.DbGrammar
import app.db.model.DbGrammarWithLessonLevel

interface GrammarDao {
    fun deleteStory(grammarId: String)

    fun insertGrammars(vararg grammars: DbGrammar)

    fun getGrammarsByCourse(courseId: String): List<DbGrammarWithLessonLevel>

    suspend fun deleteByCourseId(courseId: String)
}
