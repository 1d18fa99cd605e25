/*
 * Coroutine body that records a reading session for a book as an update-or-insert. It first tries
 * to update an existing session with the log's read time, duration and position, and it inserts a
 * new entry only when that update changes no rows. Each branch writes a debug line with the
 * duration and the full log. The body never suspends, so invokeSuspend finishes in one call and
 * returns Unit.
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
import reader.entity.ReadingLogEntry;
import reader.model.ReadingLog;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$addReadingLog$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class AddReadingLogSuspend extends SuspendLambda implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final ReadingLog readingLog;

    public AddReadingLogSuspend(ReaderRepositoryImpl readerRepositoryImpl, ReadingLog readingLog, Continuation continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.readingLog = readingLog;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance that carries the same repository and log.
        return new AddReadingLogSuspend(repository, readingLog, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AddReadingLogSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown before any database work begins.
        ResultKt.throwOnFailure(result);
        ReaderRepositoryImpl readerRepositoryImpl = repository;
        ReadingLogDao readingLogDao = readerRepositoryImpl.database.readingLogDao();
        ReadingLog readingLog = this.readingLog;
        // updateSession returns how many rows it changed. Zero means there is no matching session,
        // so the else branch inserts one.
        if (readingLogDao.updateSession(readingLog.getBookId(), readingLog.getReadTime(), readingLog.getReadingDuration(), readingLog.getReadPosition()) > 0) {
            AppLog.log("d", "Reading log updated, duration = " + readingLog.getReadingDuration() + ", " + readingLog);
        } else {
            AppLog.log("d", "Reading log inserted, duration = " + readingLog.getReadingDuration() + ", " + readingLog);
            // The new entry copies the same four fields as the update, plus a false flag. It is
            // inserted after the log line, so if the insert fails the "inserted" message has still
            // been written.
            readerRepositoryImpl.database.readingLogDao().insertAll(new ReadingLogEntry(readingLog.getBookId(), readingLog.getReadTime(), readingLog.getReadingDuration(), readingLog.getReadPosition(), false));
        }
        return Unit.INSTANCE;
    }
}
