package practice.session

// Fetch current cards
internal suspend fun VocabCardsDialogFragment.fetchCardsCoroutine() = loadLeitnerCards()
