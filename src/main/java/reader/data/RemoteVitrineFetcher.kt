/*
 * Fetches the vitrine from the web service. On success it stores the value as JSON under the
 * "vitrine" preference key and returns it. On failure it returns the call's exception.
 */
package reader.data

import app.routing.JsonConverter
import kotlinx.coroutines.CoroutineScope

internal class RemoteVitrineFetcher(
    private val repository: ReaderRepositoryImpl
) : suspend (CoroutineScope) -> Result<Any?> {

    override suspend operator fun invoke(scope: CoroutineScope): Result<Any?> {
        val remoteResult = repository.webService.execute(repository.webService.service.getVitrine())

        return if (remoteResult.isSuccess) {
            val value = remoteResult.value
            // apply() writes the preference in the background, so this call does not wait for it.
            repository.preferences.edit().putString("vitrine", JsonConverter.instance.toJson(value)).apply()
            Result.success(value)
        } else {
            Result.failure<Any>(remoteResult.exception)
        }
    }
}
