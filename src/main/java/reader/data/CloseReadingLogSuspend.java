/*
 * Coroutine body that closes the reading session of one book, identified by the string given at
 * construction, through the DAO's closeForBook. It logs the book identifier with the DAO's return
 * value, does not suspend, and returns Unit.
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
import logging.AppLog;
import app.data.dao.ReadingLogDao;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$closeReadingLog$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class CloseReadingLogSuspend extends SuspendLambda implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final String bookId;

    public CloseReadingLogSuspend(ReaderRepositoryImpl readerRepositoryImpl, String str, Continuation continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.bookId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CloseReadingLogSuspend(repository, bookId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CloseReadingLogSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown here, before the DAO is fetched.
        ResultKt.throwOnFailure(result);
        ReadingLogDao readingLogDao = repository.database.readingLogDao();
        String str = bookId;
        // closeForBook runs while the message is built, so its result is used only in the log. An
        // exception from it skips logging and propagates to the caller.
        AppLog.log("d", "Close book (" + str + ") reading log: " + readingLogDao.closeForBook(str));
        return Unit.INSTANCE;
    }
}
