package reader.data;

import kotlin.jvm.functions.Function2;
import logging.AppLog;
import app.data.dao.ReadingLogDao;

/**
 * Closes the reading log of one book.
 */
@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$closeReadingLog$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class CloseReadingLogSuspend extends Cc.j_2 implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final String bookId;

    public CloseReadingLogSuspend(ReaderRepositoryImpl readerRepositoryImpl, String str, Ac.e_2 continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.bookId = str;
    }

    @Override
    public final Ac.e_2 b(Ac.e_2 continuation, Object obj) {
        return new CloseReadingLogSuspend(repository, bookId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CloseReadingLogSuspend) b((Ac.e_2) obj2, (je.F_2) obj)).l(wc.E_2.a);
    }

    @Override
    public final Object l(Object result) {
        Bc.a_2 coroutineSingletons = Bc.a_2.COROUTINE_SUSPENDED;
        wc.q_2.b(result);
        ReadingLogDao readingLogDao = repository.database.readingLogDao();
        String str = bookId;
        // closeForBook runs while the message is built; dropping the log line would drop the close
        // too. The message records its return value.
        AppLog.log("d", "Close book (" + str + ") reading log: " + readingLogDao.closeForBook(str));
        return wc.E_2.a;
    }
}
