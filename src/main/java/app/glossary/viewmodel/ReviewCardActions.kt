package app.glossary.viewmodel

import app.dictionary.CardChange
import kotlinx.coroutines.sync.withLock

/**
 * What the Leitner review does with a card. Each action holds the view model's lock, so actions
 * run one after the other; the review state counts the cards dealt with (answered or removed)
 * and names the last action.
 */

/** A card swiped right (known) moves one box up, a card swiped left goes back to the first box. */
suspend fun ProgressViewModel.answerCard(card: CardChange, isCorrect: Boolean) = disposables.withLock {
    val state = progressFlow.value as WordReviewUiState
    progressFlow.value = state.copy(isProcessingAction = true)
    preferences.moveCard(card.word, card.getGroup(), isCorrect)
    progressFlow.value = WordReviewUiState(state.currentIndex + 1, false, CardAction.Answer(card, isCorrect))
}

/** The card's trash button: the card leaves the Leitner box and counts as dealt with. */
suspend fun ProgressViewModel.removeCard(card: CardChange) = disposables.withLock {
    val state = progressFlow.value as WordReviewUiState
    progressFlow.value = state.copy(isProcessingAction = true)
    preferences.removeCard(card.word, card.getGroup())
    progressFlow.value = WordReviewUiState(state.currentIndex + 1, false, CardAction.Remove(card))
}

/**
 * Puts the last card dealt with back as it was before (the list holds the card as loaded), and
 * steps the review back to it.
 */
suspend fun ProgressViewModel.undoLastCard(card: CardChange) = disposables.withLock {
    val state = progressFlow.value as WordReviewUiState
    progressFlow.value = state.copy(isProcessingAction = true)
    preferences.undoCard(card)
    progressFlow.value = WordReviewUiState(maxOf(0, state.currentIndex - 1), false, CardAction.Undo(card))
}
