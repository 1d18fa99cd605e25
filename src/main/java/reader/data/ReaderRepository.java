/*
 * Declares the reader's data operations: a book flow, a paged book stream, adding to the local
 * library, closing reading logs, comments, likes, preview loading, the last read position and
 * clearing all data. The methods that take a continuation are suspend-style calls; each returns
 * its result or the coroutine suspension marker.
 */
package reader.data;

import androidx.paging.PagingData;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import reader.model.Book;
import reader.model.DetailedBook;

public interface ReaderRepository {
    Flow getFlow();
    Object addToMyBook(DetailedBook book, ContinuationImpl continuation) throws Exception;
    Object loadBookPreview(String str, Continuation continuation);
    Object closeReadingLog(String str, SuspendLambda continuation);
    Flow<PagingData<Book>> observeBooks(String str, String str2, String str3);
    Object clearAll(ContinuationImpl continuation) throws Exception;
    Object saveComment(String str, String str2, ContinuationImpl continuation);
    Object getLastReadPosition(String str, ContinuationImpl continuation);
    Object saveLike(String str, boolean z, ContinuationImpl continuation);
}
