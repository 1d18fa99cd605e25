/*
 * Coroutine body that closes all reading sessions except the one identified by the string given at
 * construction. It logs that identifier together with whatever closeAllExcept returns, runs in a
 * single pass without suspending, and returns Unit.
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

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$closeAllOtherReadingLogs$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class CloseOtherReadingLogsSuspend extends SuspendLambda implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final String excludedLogId;

    public CloseOtherReadingLogsSuspend(ReaderRepositoryImpl readerRepositoryImpl, String str, Continuation continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.excludedLogId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The excluded identifier is copied into each new instance, so every run excludes the same
        // session.
        return new CloseOtherReadingLogsSuspend(repository, excludedLogId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CloseOtherReadingLogsSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        ReadingLogDao readingLogDao = repository.database.readingLogDao();
        String str = excludedLogId;
        // The DAO call is evaluated while the message is built, so the close happens first and its
        // return value appears only in the log. If the call throws, nothing is logged. A null
        // identifier is passed straight to the DAO unchecked.
        AppLog.log("d", "Close all other reading logs (except " + str + "): " + readingLogDao.closeAllExcept(str));
        return Unit.INSTANCE;
    }
}
