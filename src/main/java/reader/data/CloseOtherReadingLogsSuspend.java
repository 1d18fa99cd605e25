package reader.data;

import kotlin.jvm.functions.Function2;
import logging.AppLog;
import app.data.dao.ReadingLogDao;

/**
 * Closes every reading log except the one named by excludedLogId.
 */
@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$closeAllOtherReadingLogs$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class CloseOtherReadingLogsSuspend extends Cc.j_2 implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final String excludedLogId;

    public CloseOtherReadingLogsSuspend(ReaderRepositoryImpl readerRepositoryImpl, String str, Ac.e_2 continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.excludedLogId = str;
    }

    @Override
    public final Ac.e_2 b(Ac.e_2 continuation, Object obj) {
        return new CloseOtherReadingLogsSuspend(repository, excludedLogId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CloseOtherReadingLogsSuspend) b((Ac.e_2) obj2, (je.F_2) obj)).l(wc.E_2.a);
    }

    @Override
    public final Object l(Object result) {
        Bc.a_2 coroutineSingletons = Bc.a_2.COROUTINE_SUSPENDED;
        wc.q_2.b(result);
        ReadingLogDao readingLogDao = repository.database.readingLogDao();
        String str = excludedLogId;
        // closeAllExcept runs while the log message is built; deleting the log line would skip the
        // close. The message records the value it returns.
        AppLog.log("d", "Close all other reading logs (except " + str + "): " + readingLogDao.closeAllExcept(str));
        return wc.E_2.a;
    }
}
