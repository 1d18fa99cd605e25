package app.glossary.viewmodel

import app.dictionary.CardChange
import app.dictionary.WordEntity
import app.time.Day
import kotlinx.coroutines.sync.withLock
import util.result.Resource2 as Resource
import util.result.toFailure
import util.result.toLoading

/**
 * Loads the cards due for review today (in learning, not removed, review day reached), each with
 * its word, into the review's live data. Cards whose word is not in the glossary are left out.
 */
class FetchCardsContinuation(private val viewModel: ProgressViewModel) {
    suspend operator fun invoke() {
        viewModel.disposables.withLock {
            viewModel.progressLiveData.value = viewModel.progressLiveData.value!!.toLoading()
            try {
                val today = Day.DayUtils.today()
                @Suppress("UNCHECKED_CAST")
                val cards = (viewModel.preferences.getDueCards() as List<CardChange>)
                    .filter { !today.isBefore(it.getReviewDay()) }
                val items = ArrayList<Pair<CardChange, WordEntity>>()
                for (card in cards) {
                    val word = viewModel.repository.findWord(card.word) ?: continue
                    items.add(Pair(card, word))
                }
                viewModel.progressFlow.value = WordReviewUiState(0)
                viewModel.progressLiveData.value = if (items.isEmpty()) Resource.Empty(null) else Resource.Success(items)
            } catch (e: Exception) {
                viewModel.progressLiveData.value = viewModel.progressLiveData.value!!.toFailure(e)
            }
        }
    }
}
