package reader.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import reader.model.Book;
import reader.model.DetailedBook;

/**
 * Only addToMyBook and clearAll declare checked exceptions; most results come back as Object.
 */
public interface ReaderRepository {
    me.N getFlow();
    Object addToMyBook(DetailedBook book, ContinuationImpl continuation) throws Exception;
    Object loadBookPreview(String str, BookPreview request);
    Object closeReadingLog(String str, SuspendLambda continuation);
    me.f_2<Q1.E0_2<Book>> observeBooks(String str, String str2, String str3);
    Object clearAll(ContinuationImpl continuation) throws Exception;
    Object saveComment(String str, String str2, ContinuationImpl continuation);
    Object getLastReadPosition(String str, ContinuationImpl continuation);
    Object saveLike(String str, boolean z, ContinuationImpl continuation);
}
