/*
 * Downloads the user's books and rethrows the call's exception on failure. A non-null result is
 * wrapped into MyBookItem rows, kept in the shared booksRef for the caller and inserted through
 * the book DAO.
 */
package reader.data

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import reader.model.MyBook

internal class SyncMyBooks(
    private val repository: ReaderRepositoryImpl,
    private val booksRef: Ref.ObjectRef<List<MyBookItem>>
) : suspend (CoroutineScope) -> List<MyBook>? {

    override suspend operator fun invoke(scope: CoroutineScope): List<MyBook>? {
        val result = repository.webService.execute(repository.webService.service.getMyBooks())
        if (!result.isSuccess) {
            throw result.exception
        }
        val remoteItems = result.value
        if (remoteItems != null) {
            // Cache the fetched books in the local database
            booksRef.element = (remoteItems as Iterable<MyBook>).map { MyBookItem(it) }
            repository.database.bookDao().insertAll(*booksRef.element.toTypedArray())
        }
        // A null service value returns null and leaves booksRef and the database untouched.
        return result.value as List<MyBook>?
    }
}
