package app.data.repository

import app.dictionary.CardChange
import app.dictionary.Document

/**
 * The Leitner cards of the glossary: kept in the local database and synced with the server.
 */
interface LeitnerRepository {

    suspend fun addWord(): Any

    suspend fun getLearnedCards(): Any

    suspend fun observeCards(): Any

    suspend fun getDueCards(): Any

    suspend fun getAllCards(): Any

    suspend fun updateCardState(word: String, group: Int, correct: Boolean): Boolean

    /**
     * Moves the card one box up, or back to the first box, after a review answer.
     */
    suspend fun moveCard(word: String, group: Int, moveForward: Boolean): Boolean

    /**
     * The word and group identify the card for returnCard, isCardActive and removeCard alike.
     */
    suspend fun returnCard(word: String, group: Int): Boolean

    suspend fun isCardActive(word: String, group: Int): Boolean

    suspend fun removeCard(word: String, group: Int): Boolean

    /** Moves an active card to the learned box, out of the reviews. */
    suspend fun markCardLearned(word: String, group: Int): Boolean

    suspend fun undoCard(card: CardChange): Boolean

    suspend fun fetchCards(includeUpdated: Boolean): Any

    suspend fun fetchLearnedCards(active: Boolean): Any

    suspend fun fetchDeletedCards(includeLearned: Boolean): Any

    suspend fun removeLearnedCards()

    suspend fun addCardsFromQueue()

    /** Cards answered correctly today. */
    suspend fun getCorrectCount(): Int

    suspend fun getLearningCount(): Int

    suspend fun getLearnedCount(): Int

    /** Cards in learning whose review day has come. */
    suspend fun getTodayCount(): Int

    /** Cards in learning whose review day has come, as [getTodayCount] counts them. */
    suspend fun getTodayCards(): List<CardChange>

    /** Whether the word's card of the group is in learning, as [isCardActive] tells. */
    suspend fun isInLeitner(word: String, group: Int): Boolean = isCardActive(word, group)

    /** Puts the word's card of the group into learning, as [returnCard] does. */
    suspend fun insertWord(word: String, group: Int): Boolean = returnCard(word, group)

    /** Takes the word's card of the group out of learning, as [removeCard] does. */
    suspend fun removeWord(word: String, group: Int): Boolean = removeCard(word, group)

    /** Starts learning the card of the group's word and group, in the background. */
    fun activateLearning(group: Document.Group)

    /** Stops learning every card of the word with this key, in the background. */
    fun suspendLearning(key: String)

    companion object
}
