/*
 * Creates a new BookListPagingSource on each invoke call, from the repository's web service and
 * the three strings captured at construction, so every refresh of the book list gets its own
 * source.
 */
package reader.data;

import paging.BookListPagingSource;

public final class ReaderStoreFactory implements Kc.a_2 {
    public final ReaderRepositoryImpl repository;
    public final String bookId;
    public final String userId;
    public final String cacheKey;

    public ReaderStoreFactory(ReaderRepositoryImpl readerRepositoryImpl, String str, String str2, String str3) {
        this.repository = readerRepositoryImpl;
        this.bookId = str;
        this.userId = str2;
        this.cacheKey = str3;
    }

    @Override
    public final Object invoke() {
        // The strings are forwarded in constructor order, so their positions must match what
        // BookListPagingSource expects.
        return new BookListPagingSource(repository.webService, bookId, userId, cacheKey);
    }
}
