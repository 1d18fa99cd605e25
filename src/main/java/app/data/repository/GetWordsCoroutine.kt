/*
 * Loads WordEntity rows for a list of words. It runs parameterised IN queries in chunks and
 * concatenates the rows from every chunk.
 */
package app.data.repository

import app.dictionary.WordEntity
import com.j256.ormlite.stmt.SelectArg

class GetWordsCoroutine(
    private val words: List<String>,
    private val repository: GlossaryRepositoryImpl
) {
    suspend fun invokeSuspend(): List<WordEntity> {
        // An empty list returns at once, so no empty IN () clause is ever built.
        if (words.isEmpty()) return emptyList()
        val dao = repository.database.getDao(WordEntity::class.java)
        val result = ArrayList<WordEntity>()
        // Each statement binds at most 900 parameters. For example, 2000 words run three queries
        // of 900, 900 and 200.
        for (chunk in words.chunked(900)) {
            val sql = chunk.joinToString(
                separator = ",",
                prefix = "word IN (",
                postfix = ")",
                transform = { "?" }
            )
            // Builds one SelectArg per placeholder, in the same order as the words.
            val item = chunk.map { arg -> SelectArg("word", arg) }
            val queryBuilder = dao.queryBuilder()
                .where()
                .raw(sql, *item.toTypedArray())
            result.addAll(queryBuilder.query())
        }
        return result
    }
}
