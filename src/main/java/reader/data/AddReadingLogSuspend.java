package reader.data;

import kotlin.jvm.functions.Function2;
import logging.AppLog;
import app.data.dao.ReadingLogDao;
import reader.entity.ReadingLogEntry;
import reader.model.ReadingLog;

/**
 * Upserts one reading session: update first, insert only when no row matched, so an existing
 * session is extended rather than duplicated.
 */
@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$addReadingLog$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class AddReadingLogSuspend extends Cc.j_2 implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final ReadingLog readingLog;

    public AddReadingLogSuspend(ReaderRepositoryImpl readerRepositoryImpl, ReadingLog readingLog, Ac.e_2 continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.readingLog = readingLog;
    }

    @Override
    public final Ac.e_2 b(Ac.e_2 continuation, Object obj) {
        return new AddReadingLogSuspend(repository, readingLog, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AddReadingLogSuspend) b((Ac.e_2) obj2, (je.F_2) obj)).l(wc.E_2.a);
    }

    @Override
    public final Object l(Object result) {
        Bc.a_2 coroutineSingletons = Bc.a_2.COROUTINE_SUSPENDED;
        wc.q_2.b(result);
        ReaderRepositoryImpl readerRepositoryImpl = repository;
        ReadingLogDao readingLogDao = readerRepositoryImpl.database.readingLogDao();
        ReadingLog readingLog = this.readingLog;
        // Example: a count of 1 means an existing row took the new time, duration and position; 0
        // falls through to the insert.
        if (readingLogDao.updateSession(readingLog.getBookId(), readingLog.getReadTime(), readingLog.getReadingDuration(), readingLog.getReadPosition()) > 0) {
            AppLog.log("d", "Reading log updated, duration = " + readingLog.getReadingDuration() + ", " + readingLog);
        } else {
            AppLog.log("d", "Reading log inserted, duration = " + readingLog.getReadingDuration() + ", " + readingLog);
            // The inserted row carries the same four values as the attempted update, with false as
            // its last field.
            readerRepositoryImpl.database.readingLogDao().insertAll(new ReadingLogEntry(readingLog.getBookId(), readingLog.getReadTime(), readingLog.getReadingDuration(), readingLog.getReadPosition(), false));
        }
        return wc.E_2.a;
    }
}
