package app.data.repository

import app.dictionary.WordEntity
import app.dictionary.WordItem

/**
 * The dictionary words of the glossary, kept in the local database, with the search history and
 * the log of searches that found nothing.
 */
interface GlossaryRepository {

    suspend fun getWord(id: String): WordEntity?

    suspend fun saveMemos(memos: List<WordEntity>)

    suspend fun findWord(word: String): WordEntity?

    /**
     * A query that finds nothing is logged for the server when notify is set.
     */
    suspend fun findWords(query: String, notify: Boolean): List<WordEntity>

    suspend fun getWords(dictId: String, offset: Int, limit: Int): List<WordEntity>

    suspend fun saveSearch(query: String)

    suspend fun flushSearchLogs()

    fun getAllSearches(): List<WordItem>

    fun isReady(): Boolean

    /** The glossary can be used: its words are ready, as for [isReady]. */
    fun hasAccess(): Boolean = isReady()

    /**
     * Synced at least once and holding words; a sync in progress does not count.
     */
    fun isSynced(): Boolean
}
