package reader.data;

import kotlin.jvm.functions.Function2;
import logging.AppLog;

/**
 * Closes all open reading sessions, for every book.
 */
@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$closeAllReadingLogs$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class CloseAllReadingLogsSuspend extends Cc.j_2 implements Function2 {
    public final ReaderRepositoryImpl repository;

    public CloseAllReadingLogsSuspend(ReaderRepositoryImpl readerRepositoryImpl, Ac.e_2 continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Ac.e_2 b(Ac.e_2 continuation, Object obj) {
        return new CloseAllReadingLogsSuspend(repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CloseAllReadingLogsSuspend) b((Ac.e_2) obj2, (je.F_2) obj)).l(wc.E_2.a);
    }

    @Override
    public final Object l(Object result) {
        Bc.a_2 coroutineSingletons = Bc.a_2.COROUTINE_SUSPENDED;
        wc.q_2.b(result);
        // closeOpenSessions runs inside the log argument, so removing the log call would remove
        // the close too.
        AppLog.log("d", "Close all reading logs: " + repository.database.readingLogDao().closeOpenSessions());
        return wc.E_2.a;
    }
}
