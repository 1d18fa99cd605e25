/*
 * Keeps Leitner flashcards in a local table and syncs them with a web service. Apart from
 * clearAll's full wipe, cards are removed by stamping a deletion date, and the edits here go
 * through saveCard, which stamps updated_at relative to the stored sync time so the card counts as
 * pending. uploadCards sends pending cards with that sync time, then saveSyncResultLambda merges
 * the server's cards under syncState and advances the sync time only if writeCount did not move
 * during the round trip. Changing methods post a CardChangedEvent and, for user edits, queue a
 * sync job; a single shared instance comes from getInstance.
 */
package app.data.repository

import android.content.Context
import android.content.SharedPreferences
import app.database.GlossaryDatabase
import app.image.loader.DateUtils2.atLeastOneSecondAfter
import app.image.loader.DateUtils2.baseDate
import app.image.loader.DateUtils2.dateFromMillis
import app.error.isConnectionError
import app.dictionary.CardChange
import app.dictionary.CardSyncData
import app.dictionary.LeitnerBox
import logging.AppLog
import app.time.Day
import org.greenrobot.eventbus.EventBus
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import io.sentry.Sentry
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.WebService
import app.dictionary.Document
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.Date
import java.util.concurrent.CancellationException

/**
 * Blocking DAO calls in the suspend methods run on ioDispatcher, which is a constructor parameter
 * and defaults to Dispatchers.IO.
 */
class LeitnerRepositoryImpl(
    internal val database: GlossaryDatabase,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : LeitnerRepository {

    /**
     * Stores only the last sync time, under PREFERENCE_LAST_UPDATED_AT; construction throws if
     * AppContext.context is null.
     */
    internal val preferences: SharedPreferences = checkNotNull(AppContext.context)
        .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    /**
     * Serializes the merge of a sync response; saveSyncResultLambda is the only method here that
     * takes it.
     */
    internal val syncState = Mutex()

    /**
     * Bumped by every saveCard call; uploadCards compares it before and after the request to tell
     * whether cards were edited during a sync.
     */
    internal var writeCount = 0

    companion object {
        private const val TAG = "LeitnerRepository"
        private const val PREFERENCES_NAME = "glossary_repository_preferences"
        private const val PREFERENCE_LAST_UPDATED_AT = "leitner_sync_at"
        @Volatile
        private var instance: LeitnerRepositoryImpl? = null

        fun get(): LeitnerRepository = getInstance()

        fun getInstance(): LeitnerRepository {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second null check inside the lock stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance
                    ?: LeitnerRepositoryImpl(GlossaryDatabase.get()).also {
                        AppLog.d(TAG, "${LeitnerRepository::class.java.simpleName} instance created")
                        instance = it
                    }
            }
        }

        suspend fun cleanup() {
            val context = AppContext.context ?: return
            val isActive = instance != null
            // Returns early only when no instance exists and glossary.db is absent; otherwise it
            // may create the instance just to clear it.
            if (!isActive && !context.getDatabasePath("glossary.db").exists()) {
                return
            }
            AppLog.d(TAG, "Cleanup triggered: Instance active ($isActive) or File exists")
            (getInstance() as LeitnerRepositoryImpl).clearAll()
        }

        /**
         * Returns the card that was created or revived, or null when an active card for this word
         * and group already exists. A new card starts in BOX1 with today as its day; a learned or
         * deleted card has its deletion mark cleared and goes back to BOX1. Callers use the null
         * result to skip the event and the sync.
         */
        private fun addCardIfAbsent(
            repositoryImpl: LeitnerRepositoryImpl,
            cardDao: Dao<CardChange, Int>,
            word: String,
            group: Int
        ): CardChange? {
            val card = findCard(cardDao, word, group)
            if (card == null) {
                return CardChange(word, group, LeitnerBox.BOX1, Day.DayUtils.today()).apply {
                    repositoryImpl.saveCard(cardDao, this)
                }.also {
                    AppLog.d(TAG, "New flashcard added: word='$word'")
                }
            }
            if (card.isLearned() || card.isDeleted()) {
                card.markDeleted(null)
                card.updateBox(LeitnerBox.BOX1, false)
                repositoryImpl.saveCard(cardDao, card)
                AppLog.d(TAG, "The learned flashcard was returned: word='$word'")
                return card
            }
            AppLog.d(TAG, "The flashcard already exist: word='$word'")
            return null
        }

        /**
         * Soft-deletes a card, with the deletion date derived from the last sync time so the
         * server sees it as newer than its last check. Returns null when the card is missing or
         * the save reports neither a create nor an update.
         */
        private fun removeCardInDb(
            repositoryImpl: LeitnerRepositoryImpl,
            cardDao: Dao<CardChange, Int>,
            word: String,
            group: Int
        ): CardChange? {
            val card = findCard(cardDao, word, group)
            if (card != null) {
                val deletedAt = atLeastOneSecondAfter(repositoryImpl.getLastSyncTime())
                card.markDeleted(deletedAt)
                if (repositoryImpl.saveCard(cardDao, card)) {
                    AppLog.d(TAG, "The flashcard removed: word=${card.getWord()}, group=$group")
                    return card
                }
            }
            return null
        }

        /**
         * Looks up a card by word and group, with word bound through SelectArg in a raw clause;
         * the result is the first match or null.
         */
        internal fun findCard(
            cardDao: Dao<CardChange, Int>,
            word: String,
            group: Int
        ): CardChange? {
            return cardDao.queryBuilder()
                .where()
                .raw("word = ?", SelectArg("word", word))
                .and()
                .eq("group", group)
                .queryForFirst()
        }

        /**
         * startSync is true for user edits and false after clearAll or a sync merge, so merging
         * server data does not queue another sync.
         */
        fun notifyChanged(log: CardChange?, startSync: Boolean) {
            EventBus.getDefault().post(CardChangedEvent(log))
            if (startSync) {
                GlossarySyncWorker.enqueueSync(2)
            }
        }

    }

    /**
     * Returns the word of every row, deleted and learned cards included.
     */
    override suspend fun addWord(): Any {
        return withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            cardDao.queryForAll().map { card -> card.getWord() }
        }
    }

    /**
     * Returns cards that are neither learned nor deleted, whatever their review day; getTodayCards
     * narrows this to cards that are due.
     */
    override suspend fun getDueCards(): Any {
        return withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            fun isNotLearned(card: CardChange): Boolean {
                return !card.isLearned() && !card.isDeleted()
            }

            cardDao.queryForAll().filter { card -> isNotLearned(card) }
        }
    }

    /**
     * Counts non-deleted cards whose last review day equals today, learned cards included.
     */
    override suspend fun getCorrectCount(): Int = withContext(ioDispatcher) {
        val today = Day.DayUtils.today()
        database.cardDao().queryForAll().count { !it.isDeleted() && it.getLastReviewedDay() == today }
    }

    override suspend fun getLearningCount(): Int = withContext(ioDispatcher) {
        database.cardDao().queryForAll().count { !it.isLearned() && !it.isDeleted() }
    }

    override suspend fun getLearnedCount(): Int = withContext(ioDispatcher) {
        database.cardDao().queryForAll().count { it.isLearned() && !it.isDeleted() }
    }

    /**
     * A card is due when today is not before its review day, so a card that was due yesterday
     * still counts.
     */
    override suspend fun getTodayCount(): Int = withContext(ioDispatcher) {
        val today = Day.DayUtils.today()
        database.cardDao().queryForAll().count { !it.isLearned() && !it.isDeleted() && !today.isBefore(it.getReviewDay()) }
    }

    override suspend fun getLearnedCards(): Any {
        return withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            cardDao.queryForAll().filter { it.isLearned() && !it.isDeleted() }
        }
    }

    override suspend fun observeCards(): Any =
        withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            cardDao.queryForAll().filter { !it.isDeleted() }
        }

    override suspend fun getAllCards(): Any =
        withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            cardDao.queryForAll().toList()
        }

    /**
     * Passes the card's current box together with the answer to updateBox, then saves. Only a
     * saved card posts an event and queues a sync; a missing card or a failed save returns false.
     */
    override suspend fun updateCardState(word: String, group: Int, correct: Boolean): Boolean {
        val card = withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            findCard(cardDao, word, group)?.apply {
                updateBox(getBox(), correct)
                val success = saveCard(cardDao, this)
                // Leaving withContext with null turns a failed save into a false result even
                // though the card was found.
                if (!success)
                    return@withContext null
            }
        }
        return if (card != null) {
            notifyChanged(card, true)
            true
        } else {
            false
        }
    }

    /**
     * A null result from MoveCardCardLambda means no event is posted and false is returned.
     */
    override suspend fun moveCard(word: String, group: Int, moveForward: Boolean): Boolean {
        val card = withContext(ioDispatcher) {
            MoveCardCardLambda(this@LeitnerRepositoryImpl, word, group, moveForward).invoke()
        }
        return if (card != null) {
            notifyChanged(card, true)
            true
        } else {
            false
        }
    }

    override suspend fun removeCard(word: String, group: Int): Boolean {
        val card = withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            removeCardInDb(this@LeitnerRepositoryImpl, cardDao, word, group)
        }
        return if (card != null) {
            notifyChanged(card, true)
            true
        } else {
            false
        }
    }

    /**
     * Only an active card is moved to LEARNED; a card that is already learned or deleted returns
     * false without a write.
     */
    override suspend fun markCardLearned(word: String, group: Int): Boolean {
        val card = withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            findCard(cardDao, word, group)?.takeIf { !it.isLearned() && !it.isDeleted() }?.apply {
                updateBox(LeitnerBox.LEARNED, true)
                if (!saveCard(cardDao, this))
                    return@withContext null
            }
        }
        return if (card != null) {
            notifyChanged(card, true)
            true
        } else {
            false
        }
    }

    /**
     * Adds or revives the card through addCardIfAbsent; returns false when an active card already
     * existed.
     */
    override suspend fun returnCard(word: String, group: Int): Boolean {
        val card = withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            addCardIfAbsent(this@LeitnerRepositoryImpl, cardDao, word, group)
        }
        return if (card != null) {
            notifyChanged(card, true)
            true
        } else {
            false
        }
    }

    /**
     * Clears the deletion mark on the caller's own card object and saves that object.
     */
    override suspend fun undoCard(card: CardChange): Boolean {
        val success = withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            card.markDeleted(null)
            saveCard(cardDao, card)
        }
        return if (success) {
            notifyChanged(card, true)
            true
        } else {
            false
        }
    }

    /**
     * Returns false for a missing card as well as for a deleted or learned one.
     */
    override suspend fun isCardActive(word: String, group: Int): Boolean {
        val card = withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            findCard(cardDao, word, group)
        }
        return card != null && !card.isDeleted() && !card.isLearned()
    }

    /**
     * count uses a predicate with a side effect: each learned, non-deleted card is soft-deleted,
     * and only successful saves are counted. One event and one sync request follow rather than one
     * per card, and nothing is posted when the count is zero.
     */
    override suspend fun removeLearnedCards() {
        val removedCount = withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            cardDao.queryForAll()
                .filter { it.isLearned() && !it.isDeleted() }
                .count { card ->
                    card.markDeleted(atLeastOneSecondAfter(getLastSyncTime()))
                    saveCard(cardDao, card)
                }
        }
        if (removedCount > 0) {
            AppLog.d(TAG, "Learned cards removed logically, count=$removedCount")
            notifyChanged(null, true)
        }
    }

    /**
     * Soft-deletes every card still in learning (not learned and not deleted), with the same
     * counting and single notification as removeLearnedCards.
     */
    override suspend fun addCardsFromQueue() {
        val removedCount = withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            cardDao.queryForAll()
                .filter { !it.isLearned() && !it.isDeleted() }
                .count { card ->
                    card.markDeleted(atLeastOneSecondAfter(getLastSyncTime()))
                    saveCard(cardDao, card)
                }
        }
        if (removedCount > 0) {
            AppLog.d(TAG, "Learning cards removed logically, count=$removedCount")
            notifyChanged(null, true)
        }
    }

    /**
     * Empty input returns at once without opening the DAO. callBatchTasks runs the adds as one
     * batch, and the result keeps only cards that were created or revived, so inputs matching
     * active cards are dropped. It posts no event and queues no sync.
     */
    suspend fun addCards(inputs: List<CardChange>): Any {
        if (inputs.isEmpty())
            return Collections.emptyList<CardChange>()

        return withContext(Dispatchers.IO) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            cardDao.callBatchTasks {
                inputs.mapNotNull { input ->
                    addCardIfAbsent(this@LeitnerRepositoryImpl, cardDao, input.getWord(), input.getGroup())
                }
            }
        }
    }

    /**
     * When includeUpdated is true, soft-deleted rows are included; when false, only non-deleted
     * rows are returned. The result is copied into a new ArrayList.
     */
    override suspend fun fetchCards(includeUpdated: Boolean): Any =
        withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            ArrayList(
                if (includeUpdated) {
                    cardDao.queryForAll()
                } else {
                    cardDao.queryForAll().filter { !it.isDeleted() }
                }
            )
        }

    /**
     * When active is true, learned cards that were later deleted are left out.
     */
    override suspend fun fetchLearnedCards(active: Boolean): Any =
        withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            if (active) {
                cardDao.queryForAll().filter { it.isLearned() && !it.isDeleted() }
            } else {
                cardDao.queryForAll().filter { it.isLearned() }
            }
        }

    /**
     * When includeLearned is false, deleted cards that are also learned are left out.
     */
    override suspend fun fetchDeletedCards(includeLearned: Boolean): Any =
        withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            if (includeLearned) {
                cardDao.queryForAll().filter { it.isDeleted() }
            } else {
                cardDao.queryForAll().filter { it.isDeleted() && !it.isLearned() }
            }
        }

    /**
     * A card is pending when its updated_at is later than the stored sync time; before any sync,
     * that time is baseDate.
     */
    suspend fun loadPendingCards(): Any =
        withContext(ioDispatcher) {
            val cardDao: Dao<CardChange, Int> = database.cardDao()
            cardDao.queryBuilder().where().gt("updated_at", getLastSyncTime()).query()
        }

    /**
     * Applies the same test as loadPendingCards but counts rows in SQL, on the caller's thread
     * rather than ioDispatcher.
     */
    fun hasPendingChanges(): Boolean =
        database.cardDao().queryBuilder().where().gt("updated_at", getLastSyncTime()).countOf() > 0

    /** Empties the Leitner box at the user's request, the same local wipe as clearAll. */
    suspend fun clearCards() = clearAll()

    /**
     * Hard-deletes all rows and drops the stored sync time, so getLastSyncTime falls back to
     * baseDate. The event carries no card and no sync is queued.
     */
    suspend fun clearAll() {
        withContext(ioDispatcher) {
            database.cardDao().deleteBuilder().delete()
            preferences.edit().remove(PREFERENCE_LAST_UPDATED_AT).apply()
        }
        notifyChanged(null, false)
    }

    /**
     * writeCount is read before the pending cards are loaded, so any saveCard during the request
     * shows up as a difference. A response that is not successful returns silently and leaves
     * every card pending. During the merge, cancellation is rethrown untouched, other errors go to
     * Sentry unless isConnectionError matches, and all of them are rethrown.
     */
    suspend fun uploadCards() {
        val startTime = System.currentTimeMillis()
        val previousWriteCount = writeCount
        val unsyncedCards = loadPendingCards() as List<CardChange>
        val webService = WebService.Holder.INSTANCE
        val payload = CardSyncData(getLastSyncTime(), unsyncedCards)
        val response = webService.execute(webService.api.syncLeitner(payload))
        if (!response.isSuccessful) {
            return
        }
        try {
            saveSyncResultLambda(response.result, previousWriteCount)
            AppLog.d(TAG, "Cards sync completed: elapsed=${System.currentTimeMillis() - startTime} ms")
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            if (!isConnectionError(e)) {
                Sentry.captureException(e)
            }
            throw e
        }
    }

    /**
     * Bumps the counter so an ongoing upload can notice the edit, and sets updated_at through
     * atLeastOneSecondAfter on the last sync time so loadPendingCards picks the card up. Returns
     * true when createOrUpdate inserted or changed a row.
     */
    fun saveCard(cardDao: Dao<CardChange, Int>, log: CardChange): Boolean {
        writeCount++
        log.setUpdatedAt(atLeastOneSecondAfter(getLastSyncTime()))
        val outcome = cardDao.createOrUpdate(log)
        return outcome.isCreated || outcome.isUpdated
    }

    /**
     * Reads the stored millis; before the first sync or after clearAll nothing is stored, so
     * baseDate is used.
     */
    fun getLastSyncTime(): Date {
        val baseTime = baseDate().time
        return dateFromMillis(preferences.getLong(PREFERENCE_LAST_UPDATED_AT, baseTime))
    }

    /**
     * Each server card takes the id of the local row with the same word and group through adoptId,
     * so createOrUpdate overwrites that row instead of adding a second one. These writes go
     * straight to the DAO rather than through saveCard, so merged cards neither bump writeCount
     * nor get a new updated_at.
     */
    suspend fun saveSyncResultLambda(response: CardSyncData, previousWriteCount: Int) {
        withContext(ioDispatcher) {
            syncState.withLock {
                val cardDao: Dao<CardChange, Int> = database.cardDao()
                cardDao.callBatchTasks {
                    response.getLeitnerCards().forEach { card -> findCard(cardDao, card.getWord(), card.getGroup())?.let { card.adoptId(it) }; cardDao.createOrUpdate(card) }
                }
                // Keep the local sync time unchanged if cards were edited while syncing
                if (writeCount == previousWriteCount) {
                    // For example, if writeCount was 5 when the upload started and is 6 now, the
                    // old sync time stays and the edit made mid-sync is sent again on the next
                    // upload.
                    preferences.edit()
                        .putLong(PREFERENCE_LAST_UPDATED_AT, response.getLastCheck().time)
                        .apply()
                }
            }
        }
        // Posted after the lock is released, and no sync is queued.
        notifyChanged(null, false)
    }

    /**
     * A null card means many cards, or the whole table, changed.
     */
    class CardChangedEvent(val card: CardChange? = null)

    /**
     * Uses the same filter as getTodayCount but returns the cards themselves.
     */
    override suspend fun getTodayCards(): List<CardChange> = withContext(ioDispatcher) {
        val today = Day.DayUtils.today()
        database.cardDao().queryForAll().filter { !it.isLearned() && !it.isDeleted() && !today.isBefore(it.getReviewDay()) }
    }

    /** Runs the changes started without a caller's coroutine; each change posts its own event. */
    private val backgroundScope = CoroutineScope(SupervisorJob() + ioDispatcher)

    /**
     * Does nothing when the group has no key; otherwise it adds or revives the card in the
     * background, and the caller gets no result.
     */
    override fun activateLearning(group: Document.Group) {
        val word = group.getKey() ?: return
        backgroundScope.launch { returnCard(word, group.getId()) }
    }

    /**
     * Loads the cards with this word in every group, then soft-deletes the active ones one at a
     * time through removeCard, so each posts its own event and sync request.
     */
    override fun suspendLearning(key: String) {
        backgroundScope.launch {
            val cards = withContext(ioDispatcher) {
                database.cardDao().queryBuilder().where().raw("word = ?", SelectArg("word", key)).query()
            }
            cards.filter { !it.isDeleted() && !it.isLearned() }.forEach { removeCard(it.getWord(), it.getGroup()) }
        }
    }
}
