/*
 * Flips one group's learning state for the loaded word while holding the view model's learning
 * lock, so toggles run one at a time. The group shows LOADING during the repository call, then its
 * new state.
 */
package app.glossary.viewmodel

import app.dictionary.Document as WordDetails
import app.dictionary.WordEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.withLock
import util.result.Resource2 as Resource

/**
 * Core logic to toggle card learning state.
 */
internal suspend fun WordViewModel.toggleLeitner(card: WordDetails.Group) {
    learningMutex.withLock {
        // Ends without change unless the word loaded successfully with data.
        val wordEntity = (wordStateFlow.value as? Resource.Success<*>)?.data as WordEntity? ?: return@withLock
        if (!wordRepository.isReady()) return@withLock

        learningStatesFlow.putState(card, LearningState.LOADING)
        val active = learningRepository.isCardActive(wordEntity.word, card.id)
        // If the repository call fails, the group falls back to the state it had before.
        val newState = if (active) {
            try {
                learningRepository.markCardLearned(wordEntity.word, card.id)
                LearningState.NOT_LEARNING
            } catch (e: Exception) {
                LearningState.LEANING
            }
        } else {
            try {
                learningRepository.returnCard(wordEntity.word, card.id)
                LearningState.LEANING
            } catch (e: Exception) {
                LearningState.NOT_LEARNING
            }
        }
        learningStatesFlow.putState(card, newState)
    }
}

private fun MutableStateFlow<Map<WordDetails.Group, LearningState>>.putState(
    key: WordDetails.Group,
    value: LearningState,
) {
    // Each write copies the map with one key changed and retries if another writer replaced the
    // value in between, so concurrent updates are not lost.
    while (true) {
        val current = this.value
        val updated = current + (key to value)
        if (compareAndSet(current, updated)) return
    }
}
