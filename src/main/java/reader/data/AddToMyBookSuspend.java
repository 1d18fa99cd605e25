package reader.data;

import kotlin.jvm.functions.Function2;
import reader.entity.BookEntity;
import reader.model.DetailedBook;

/**
 * Inserts a BookEntity built from the DetailedBook through bookDao.
 */
@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$addToMyBook$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class AddToMyBookSuspend extends Cc.j_2 implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final DetailedBook book;

    public AddToMyBookSuspend(ReaderRepositoryImpl readerRepositoryImpl, DetailedBook detailedBook, Ac.e_2 continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.book = detailedBook;
    }

    @Override
    public final Ac.e_2 b(Ac.e_2 continuation, Object obj) {
        return new AddToMyBookSuspend(repository, book, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AddToMyBookSuspend) b((Ac.e_2) obj2, (je.F_2) obj)).l(wc.E_2.a);
    }

    @Override
    public final Object l(Object result) {
        Bc.a_2 coroutineSingletons = Bc.a_2.COROUTINE_SUSPENDED;
        wc.q_2.b(result);
        ReaderRepositoryImpl readerRepositoryImpl = repository;
        DetailedBook detailedBook = book;
        // Arguments are positional; titleEn and titleFa share a type, so swapping them still
        // compiles. One value comes from getMyBooksSyncAt, not the current time.
        readerRepositoryImpl.database.bookDao().insert(new BookEntity(detailedBook.getId(), detailedBook.getTitleEn(), detailedBook.getTitleFa(), detailedBook.getAuthors(), detailedBook.getCover(), detailedBook.getLevel(), detailedBook.getAudioAccent(), detailedBook.getBookFile(), detailedBook.isFree(), detailedBook.getChaptersWordsCount(), detailedBook.getAudioFilesMap(), null, 0L, null, rc.a_2.c(readerRepositoryImpl.getMyBooksSyncAt()), 47104));
        return wc.E_2.a;
    }
}
