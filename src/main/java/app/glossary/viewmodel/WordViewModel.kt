/*
 * Loads one word by its id into a state flow, and keeps a second flow that maps each group of that
 * word to whether its card is in the Leitner box. fetchWord fills the word flow first and then
 * starts fetchLearningStates, which reads the word back from that flow. The card-changing methods
 * also read the loaded word from the flow, do nothing when it holds no data, and refresh the
 * states afterwards. One mutex makes word loads run one at a time, and a second one guards
 * toggles.
 */
package app.glossary.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.repository.GlossaryRepository
import app.data.repository.GlossaryRepositoryImpl
import app.data.repository.LeitnerRepository
import app.data.repository.LeitnerRepositoryImpl
import util.result.Resource2 as Resource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.dictionary.Document as WordDetails
import app.dictionary.WordEntity

class WordViewModel : ViewModel() {

    internal val wordRepository: GlossaryRepository = GlossaryRepositoryImpl.getInstance()
    internal val learningRepository: LeitnerRepository = LeitnerRepositoryImpl.getInstance()
    internal val wordStateFlow = MutableStateFlow<Resource<WordEntity>>(Resource.Idle)
    val wordState = wordStateFlow.asStateFlow()
    internal val learningStatesFlow = MutableStateFlow<Map<WordDetails.Group, LearningState>>(emptyMap())
    val learningStates = learningStatesFlow.asStateFlow()
    private val wordMutex = Mutex()
    internal val learningMutex = Mutex()

    private suspend fun resolveWord(word: WordEntity) {
        val id = word.getId()
        wordRepository.saveSearch(id)
    }

    /** Takes the group's card out of the Leitner box when it is there, else puts it in. */
    fun toggleLeitner(group: WordDetails.Group) = viewModelScope.launch {
        // With no word loaded, the toggle returns before touching any card.
        val word = wordStateFlow.value.dataOrNull ?: return@launch
        // The check and the change both run under learningMutex, so two toggles run one after the
        // other and each sees the other's result.
        learningMutex.withLock {
            if (learningRepository.isCardActive(word.getWord(), group.getId())) {
                learningRepository.removeCard(word.getWord(), group.getId())
            } else {
                learningRepository.returnCard(word.getWord(), group.getId())
            }
        }
        // The refresh runs after the lock is released and launches its own coroutine, which reads
        // every card state again.
        fetchLearningStates()
    }

    /** Puts the group's card of the loaded word in the Leitner box. */
    suspend fun addGroupToLeitner(group: WordDetails.Group) {
        val word = wordStateFlow.value.dataOrNull ?: return
        learningRepository.returnCard(word.getWord(), group.getId())
        fetchLearningStates()
    }

    fun fetchWord(wordId: String?) = viewModelScope.launch {
        // The mutex is held for the whole body, so overlapping fetchWord calls run one at a time
        // and their Loading and result writes never interleave.
        wordMutex.lock(null)
        try {
            if (wordId == null) {
                // A null id clears both flows instead of looking anything up.
                wordStateFlow.value = Resource.Empty(null)
                learningStatesFlow.value = emptyMap()
                return@launch
            }
            wordStateFlow.value = Resource.Loading()
            try {
                // Looked up by the word itself, as every launcher passes it. A null result from the
                // repository is shown as Empty, not as Failure.
                wordRepository.findWord(wordId)?.also { word ->
                    wordStateFlow.value = Resource.Success(word)
                    // Success is published before this call because fetchLearningStates reads the
                    // word from wordStateFlow, not from a parameter.
                    fetchLearningStates()
                    // The id is saved through saveSearch only after a word was found and shown.
                    resolveWord(word)
                } ?: run {
                    wordStateFlow.value = Resource.Empty(null)
                }
            } catch (e: Exception) {
                wordStateFlow.value = Resource.Failure(e, null)
            }
        } finally {
            wordMutex.unlock(null)
        }
    }

    fun fetchLearningStates() = viewModelScope.launch {
        val word = wordStateFlow.value.dataOrNull ?: run {
            learningStatesFlow.value = emptyMap()
            return@launch
        }
        // A word without a document or groups produces an empty map.
        learningStatesFlow.value =
            word.getDocument()?.getGroups().orEmpty().associateWith { entry ->
                wordRepository.takeIf(GlossaryRepository::isReady)?.run {
                    if (learningRepository.isCardActive(word.getWord(), entry.getId()))
                        LearningState.LEANING
                    else
                        LearningState.NOT_LEARNING
                } ?: LearningState.UNAVAILABLE
            }
    }

    /** Reads the learning states of the loaded word again, after one of its cards changed. */
    fun reload() = fetchLearningStates()
}
