package reader.data;

import kotlin.jvm.functions.Function2;
import reader.model.LibrarySnapshot;

import java.util.Date;

/**
 * Runs one BookSyncTask for the snapshot through the database; the database call's return value is
 * this block's result.
 */
@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$saveSyncResult$count$1", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class SaveSyncResultCountSuspend extends Cc.j_2 implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final LibrarySnapshot syncResult;
    public final Date syncDate;

    public SaveSyncResultCountSuspend(ReaderRepositoryImpl readerRepositoryImpl, LibrarySnapshot librarySnapshot, Date date, Ac.e_2 continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.syncResult = librarySnapshot;
        this.syncDate = date;
    }

    @Override
    public final Ac.e_2 b(Ac.e_2 continuation, Object obj) {
        // syncDate is fixed at construction, so every copy made here reuses the same date.
        return new SaveSyncResultCountSuspend(repository, syncResult, syncDate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveSyncResultCountSuspend) b((Ac.e_2) obj2, (je.F_2) obj)).l(wc.E_2.a);
    }

    @Override
    public final Object l(Object result) {
        Bc.a_2 coroutineSingletons = Bc.a_2.COROUTINE_SUSPENDED;
        wc.q_2.b(result);
        U1.u_2 database = repository.database;
        BookSyncTask bookSyncTask = new BookSyncTask(syncResult, repository, syncDate);
        return database.t(new U1.t_2(bookSyncTask, 0));
    }
}
