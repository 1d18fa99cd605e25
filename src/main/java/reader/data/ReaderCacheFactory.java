/*
 * Produces a new ReviewListPagingSource for one book on each invoke call, using the repository's
 * web service. A fresh source per call matters because Paging needs a new source after each
 * invalidation.
 */
package reader.data;

import paging.ReviewListPagingSource;

public final class ReaderCacheFactory implements Kc.a_2 {
    public final ReaderRepositoryImpl repository;
    public final String bookId;

    public ReaderCacheFactory(ReaderRepositoryImpl readerRepositoryImpl, String str) {
        this.repository = readerRepositoryImpl;
        this.bookId = str;
    }

    @Override
    public final Object invoke() {
        return new ReviewListPagingSource(repository.webService, bookId);
    }
}
