/*
 * Asks the server to delete all Leitner cards, then syncs the repository again.
 */
package app.data.repository

import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService.ApiClientHolder

/**
 * Removes all synced cards
 */
class RemoveAllLambda(private val repository: LeitnerRepositoryImpl) {
    suspend fun invoke() {
        val response = ApiClientHolder.instance.call(ApiClientHolder.instance.api.deleteLeitner(
            CaldeNixApi.LeitnerDeleteParam()))
        if (!response.success) {
            // On failure the response's exception is thrown, so the local sync never runs.
            throw response.exception
        }
        repository.syncCards()
    }
}
