/*
 * Coroutine body that saves a detailed book to the local book table. It copies the book's id,
 * titles, authors, cover, level, audio accent, file, free flag, chapter word counts and audio map
 * into a new BookEntity. The repository's my-books sync value is passed through rc.a_2.c into the
 * entity. It does not suspend and returns Unit once the insert call returns.
 */
package reader.data;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import reader.entity.BookEntity;
import reader.model.DetailedBook;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$addToMyBook$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class AddToMyBookSuspend extends SuspendLambda implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final DetailedBook book;

    public AddToMyBookSuspend(ReaderRepositoryImpl readerRepositoryImpl, DetailedBook detailedBook, Continuation continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.book = detailedBook;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AddToMyBookSuspend(repository, book, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AddToMyBookSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        ReaderRepositoryImpl readerRepositoryImpl = repository;
        DetailedBook detailedBook = book;
        // The fields not taken from the book are passed as null and 0L. Every getter is read from
        // the same book instance at insert time.
        readerRepositoryImpl.database.bookDao().insert(new BookEntity(detailedBook.getId(), detailedBook.getTitleEn(), detailedBook.getTitleFa(), detailedBook.getAuthors(), detailedBook.getCover(), detailedBook.getLevel(), detailedBook.getAudioAccent(), detailedBook.getBookFile(), detailedBook.isFree(), detailedBook.getChaptersWordsCount(), detailedBook.getAudioFilesMap(), null, 0L, null, rc.a_2.c(readerRepositoryImpl.getMyBooksSyncAt()), 47104));
        return Unit.INSTANCE;
    }
}
