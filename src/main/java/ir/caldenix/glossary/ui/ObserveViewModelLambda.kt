/*
 * Turns each state the fragment's word-status flow emits into updates of the list adapter and the
 * loading view. It runs as a suspend function that takes a coroutine scope. The collector is
 * started whenever the fragment reaches STARTED and cancelled when it falls below, so views are
 * only touched while visible.
 */
package ir.caldenix.glossary.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import ir.caldenix.R
import kotlinx.coroutines.CoroutineScope
import util.result.Resource2 as Resource

/**
 * Renders the flashcard list state of the fragment's view model while the fragment is at least started.
 */
internal class ObserveViewModelLambda(
    private val fragment: FlashcardListFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // This call suspends until the lifecycle is destroyed and launches the collecting block
        // again on every return to STARTED.
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.wordStatuses.collect { resource ->
                when (resource) {
                    is Resource.Idle -> Unit
                    is Resource.Loading -> {
                        // Passes true only when the loading state carries no items yet, so a
                        // reload over existing data is reported differently from a first load.
                        fragment.binding.loadingMaster.setEmptyLoading(resource.data.isNullOrEmpty())
                    }
                    is Resource.Success -> {
                        fragment.adapter.submitList(resource.data)
                        fragment.binding.loadingMaster.showContent()
                    }
                    is Resource.Empty -> {
                        // Clearing the adapter with null stops old cards from staying visible
                        // under the empty message.
                        fragment.adapter.submitList(null)
                        fragment.binding.loadingMaster.showEmptyMessage(R.string.hint_no_flash_cards, 0, 0, null)
                    }
                    is Resource.Failure -> {
                        fragment.binding.loadingMaster.showEmptyError(resource.throwable, null)
                    }
                }
            }
        }
    }
}
