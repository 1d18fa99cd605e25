/*
 * Translates text through the web service while holding loadJob, publishing Loading and then
 * Success or Failure to cardsStateFlow, or Empty for null or empty input.
 */
package app.glossary.viewmodel

import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import util.result.Resource2.Empty
import util.result.Resource2.Failure
import util.result.Resource2.Loading
import util.result.Resource2.Success

internal suspend fun LearningStateViewModel.translateWord(text: String?) {
    // The lock is held across the network call, so callers sharing loadJob run one at a time.
    loadJob.withLock {

        if (!text.isNullOrEmpty()) {
            cardsStateFlow.value = Loading<Any>()
            val webServiceResult = withContext(Dispatchers.IO) {
                WebService.ApiClientHolder.translate(text)
            }
            if (webServiceResult.success) {
                cardsStateFlow.value = Success(webServiceResult.result)
            } else {
                // A non-Exception throwable is wrapped as the cause of a new Exception.
                cardsStateFlow.value = Failure(webServiceResult.exception as? Exception ?: Exception(webServiceResult.exception), null)
            }
        } else {
            cardsStateFlow.value = Empty(null)
        }
    }

}
