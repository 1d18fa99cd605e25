/*
 * Coroutine body that closes every open reading session through the reading-log DAO and writes the
 * DAO's return value into a debug log line. It runs without suspending and returns Unit.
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

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$closeAllReadingLogs$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class CloseAllReadingLogsSuspend extends SuspendLambda implements Function2 {
    public final ReaderRepositoryImpl repository;

    public CloseAllReadingLogsSuspend(ReaderRepositoryImpl readerRepositoryImpl, Continuation continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CloseAllReadingLogsSuspend(repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CloseAllReadingLogsSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as the result is rethrown before any database call happens.
        ResultKt.throwOnFailure(result);
        // The DAO call sits inside the message expression, so it runs before logging and its
        // return value is used only in the log text. If it throws, the exception propagates and no
        // line is logged.
        AppLog.log("d", "Close all reading logs: " + repository.database.readingLogDao().closeOpenSessions());
        return Unit.INSTANCE;
    }
}
