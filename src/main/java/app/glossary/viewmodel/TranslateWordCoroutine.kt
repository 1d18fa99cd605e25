package app.glossary.viewmodel

import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import result.Resource.Empty
import result.Resource.Failure
import result.Resource.Loading
import result.Resource.Success

internal suspend fun LearningStateViewModel.translateWord(text: String?) {
    // The lock serializes calls, so overlapping translations cannot interleave their Loading and
    // result states.
    loadJob.withLock {

        if (!text.isNullOrEmpty()) {
            cardsStateFlow.value = Loading()
            // Runs the network call on IO so the caller's thread is not blocked.
            val webServiceResult = withContext(Dispatchers.IO) {
                WebService.ApiClientHolder.translate(text)
            }
            if (webServiceResult.success) {
                cardsStateFlow.value = Success(webServiceResult.result)
            } else {
                cardsStateFlow.value = Failure(webServiceResult.exception, null)
            }
        } else {
            // Null or empty text never reaches the network.
            cardsStateFlow.value = Empty(null)
        }
    }

}
