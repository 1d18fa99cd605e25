package practice.session

import challenge.Vocab
import app.data.repository.LeitnerRepositoryImpl

import kotlinx.coroutines.sync.withLock

// Remove card from leitner
internal suspend fun VocabCardsDialogFragment.removeCardCoroutine(card: Vocab.GlossaryRef) = scope.withLock {
    // Get repository instance
    val repository = LeitnerRepositoryImpl.getInstance()

    // Mark card as learned
    repository.markCardLearned(card.word, card.group)

    // Reload cards to remove deleted card
    loadLeitnerCards()
}
