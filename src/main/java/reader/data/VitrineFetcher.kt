/*
 * Emits the vitrine into a flow: first the cached copy if it is non-empty, then the remote result
 * if it succeeded. When the remote call fails, it emits the cached copy if there is one, or else
 * the failure. So after the optional cached value, exactly one more value follows.
 */
package reader.data

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import reader.model.Book

internal class VitrineFetcher(
    private val repository: ReaderRepositoryImpl
) : suspend (FlowCollector<Result<List<Book>>>) -> Unit {

    override suspend operator fun invoke(collector: FlowCollector<Result<List<Book>>>) {
        // Holds the cache outside the try so that the failure branch can reuse it. It stays null
        // if reading the cache threw.
        val resultRef = Ref.ObjectRef<List<Book>?>()
        try {
            resultRef.element = repository.readCachedVitrine()
            val cachedVitrine = resultRef.element
            if (!cachedVitrine.isNullOrEmpty()) {
                collector.emit(Result.success(cachedVitrine))
            }
        } catch (e: Exception) {
            handleFetchError(e, repository)
        }

        val remoteResult = repository.getVitrineRemote()
        if (remoteResult.isSuccess) {
            collector.emit(remoteResult)
        }

        // On failure, fall back to the cached vitrine when there is one
        if (remoteResult.isFailure) {
            val cachedVitrine = resultRef.element
            collector.emit(if (!cachedVitrine.isNullOrEmpty()) Result.success(cachedVitrine) else remoteResult)
        }
    }

    private fun handleFetchError(e: Exception, repository: ReaderRepositoryImpl) {
        // Only these two exception types clear the stored vitrine and let the remote fetch go on.
        // Any other exception ends the flow.
        if (e is IllegalAccessException || e is IndexOutOfBoundsException) {
            repository.preferences.edit().remove("vitrine").apply()
        } else {
            throw e
        }
    }
}
