package app.glossary.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dictionary.CardChange
import app.dictionary.WordEntity
import app.data.repository.GlossaryRepository
import app.data.repository.GlossaryRepositoryImpl
import app.data.repository.LeitnerRepository
import app.data.repository.LeitnerRepositoryImpl
import app.glossary.R
import ir.caldenix.base.app.AppContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import util.result.Resource2 as Resource
import util.result.toFailure
import util.result.toLoading

class FlashcardListViewModel(
    val listType: ListType,
    private val cardRepository: GlossaryRepository,
    private val progressRepository: LeitnerRepository,
) : ViewModel() {
    enum class ListType(@StringRes val titleResId: Int) {
        LEARNING(R.string.list_learning),
        LEARNED(R.string.list_removed),
        TODAY(R.string.list_today);

        /**
         * The localized title doubles as the display string. This throws IllegalStateException if
         * AppContext.context is null.
         */
        override fun toString(): String = checkNotNull(AppContext.context).getString(titleResId)
    }

    private val _uiState = MutableStateFlow<Resource<List<CardChange>>>(Resource.Idle)
    val wordStatuses: StateFlow<Resource<List<CardChange>>> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, emit suspends until collectors take the event, and an event sent
     * with no collector is dropped.
     */
    private val _eventFlow = MutableSharedFlow<ListAction>()
    val eventFlow: SharedFlow<ListAction> = _eventFlow.asSharedFlow()

    private val mutex = Mutex()

    /**
     * Runs once per instance. Every list type bypasses cached data with forceRefresh = true.
     */
    init {
        viewModelScope.launch {
            _uiState.value = _uiState.value.toLoading()
            try {
                val result = fetchList()
                // An empty result becomes Resource.Empty rather than a Success holding an empty
                // list.
                if (result.isEmpty()) {
                    _uiState.value = Resource.Empty(null)
                } else {
                    _uiState.value = Resource.Success(result)
                }
            } catch (e: Exception) {
                // Any exception from the fetch ends as a failure state instead of reaching the
                // scope.
                _uiState.value = _uiState.value.toFailure(e)
            }
        }
    }

    /** Looks the card's word up and hands it to the list as an Open action. */
    suspend fun openFlashcard(card: CardChange) {
        _eventFlow.emit(ListAction.Open(card, cardRepository.findWord(card.word)))
    }

    /** Takes the card out of the Leitner box and drops it from the shown list. */
    fun removeCard(card: CardChange) {
        viewModelScope.launch {
            progressRepository.removeCard(card.word, card.group)
            _uiState.value.dataOrNull?.let { list -> _uiState.value = Resource.Success(list.filter { it != card }) }
            _eventFlow.emit(ListAction.Remove(card))
        }
    }

    /** Takes every card of the shown list out of the Leitner box and leaves the list empty. */
    suspend fun removeAll() {
        val cards = _uiState.value.dataOrNull ?: return
        for (card in cards) {
            progressRepository.removeCard(card.word, card.group)
        }
        _uiState.value = Resource.Empty(null)
    }

    sealed class ListAction {
        data class Open(val card: CardChange, val word: WordEntity?) : ListAction()
        data class Remove(val card: CardChange) : ListAction()
    }

    /**
     * Always builds this view model with the shared repository instances, whatever modelClass asks
     * for.
     */
    class Factory(private val listType: ListType) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val cardRepository = GlossaryRepositoryImpl.get()
            val progressRepository = LeitnerRepositoryImpl.get()
            return FlashcardListViewModel(listType, cardRepository, progressRepository) as T
        }
    }

    /** The cards of this list: learning and learned cards not removed, and the learning cards due today. */
    private suspend fun fetchList(): List<CardChange> {
        @Suppress("UNCHECKED_CAST")
        return when (listType) {
            ListType.LEARNING -> progressRepository.getDueCards() as List<CardChange>
            ListType.LEARNED -> progressRepository.fetchLearnedCards(active = true) as List<CardChange>
            ListType.TODAY -> progressRepository.getTodayCards()
        }
    }

    /** The cards of the list, null while they load; a list that failed to load shows empty. */
    val deckWords: Flow<List<CardChange>?> = wordStatuses.map {
        when (it) {
            is Resource.Success -> it.data
            is Resource.Idle, is Resource.Loading -> null
            else -> emptyList()
        }
    }

    private val _restartState = MutableSharedFlow<Int>()

    /** The list position of each card started over, once the list is read again. */
    val restartState: SharedFlow<Int> = _restartState.asSharedFlow()

    /**
     * A tapped card starts over: a learned card goes back into learning, a card in learning back
     * to the first box. Then the list is read again.
     */
    fun restartCard(card: CardChange, position: Int, type: ListType) {
        viewModelScope.launch {
            mutex.withLock {
                try {
                    if (type == ListType.LEARNED) {
                        progressRepository.returnCard(card.word, card.getGroup())
                    } else {
                        progressRepository.moveCard(card.word, card.getGroup(), false)
                    }
                    val result = fetchList()
                    _uiState.value = if (result.isEmpty()) Resource.Empty(null) else Resource.Success(result)
                    _restartState.emit(position)
                } catch (e: Exception) {
                    _uiState.value = _uiState.value.toFailure(e)
                }
            }
        }
    }
}
