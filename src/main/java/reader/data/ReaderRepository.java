package reader.data;

import reader.model.Book;
import reader.model.DetailedBook;

/**
 * Only addToMyBook and clearAll declare checked exceptions; most results come back as Object.
 */
public interface ReaderRepository {
    me.N getFlow();
    Object addToMyBook(DetailedBook book, Cc.d_2 continuation) throws Exception;
    Object loadBookPreview(String str, BookPreview request);
    Object closeReadingLog(String str, Cc.j_2 continuation);
    me.f_2<Q1.E0_2<Book>> observeBooks(String str, String str2, String str3);
    Object clearAll(Cc.d_2 continuation) throws Exception;
    Object saveComment(String str, String str2, Cc.d_2 continuation);
    Object getLastReadPosition(String str, Cc.d_2 continuation);
    Object saveLike(String str, boolean z, Cc.d_2 continuation);
}
