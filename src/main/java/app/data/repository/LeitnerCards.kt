package app.data.repository

import app.dictionary.CardChange
import challenge.Vocab

/** The app's one repository. */
fun LeitnerRepository.Companion.get(): LeitnerRepository = LeitnerRepositoryImpl.getInstance()

/** Puts the glossary words in the Leitner box: new cards start in the first box, learned or removed ones come back. */
suspend fun LeitnerRepository.addCards(refs: List<Vocab.GlossaryRef>) {
    for (ref in refs) returnCard(ref.word, ref.group)
}

/** Takes the cards out of the Leitner box. */
suspend fun LeitnerRepository.deleteCards(cards: List<CardChange>) {
    for (card in cards) removeCard(card.word, card.group)
}

/** The cards in the box (not removed) for any of the given words. */
suspend fun LeitnerRepository.getCards(words: List<String>): List<CardChange> =
    (observeCards() as List<*>).filterIsInstance<CardChange>().filter { it.word in words }

/** The shared repository, as [LeitnerRepositoryImpl.getInstance] gives it. */
fun LeitnerRepository.Companion.getInstance(): LeitnerRepository = LeitnerRepositoryImpl.getInstance()
