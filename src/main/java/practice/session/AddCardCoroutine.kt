package practice.session

import challenge.Vocab
import app.data.repository.LeitnerRepositoryImpl

import kotlinx.coroutines.sync.withLock

// Add new card into leitner
internal suspend fun VocabCardsDialogFragment.addCardCoroutine(card: Vocab.GlossaryRef) = scope.withLock {
    // Get repository instance
    val repository = LeitnerRepositoryImpl.getInstance()

    // Add the card to the repository
    repository.returnCard(card.word, card.group)

    // Reload cards to show newly added one
    loadLeitnerCards()
}
