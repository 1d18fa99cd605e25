/*
 * Coroutine body that applies a library snapshot to the database. It builds a BookSyncTask from
 * the snapshot, the repository and the sync date, wraps it with U1.t_2, and hands that to the
 * database's t method. Whatever t returns becomes the body's result, rather than Unit.
 */
package reader.data;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import androidx.room.RoomDatabase;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import reader.model.LibrarySnapshot;

import java.util.Date;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$saveSyncResult$count$1", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class SaveSyncResultCountSuspend extends SuspendLambda implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final LibrarySnapshot syncResult;
    public final Date syncDate;

    public SaveSyncResultCountSuspend(ReaderRepositoryImpl readerRepositoryImpl, LibrarySnapshot librarySnapshot, Date date, Continuation continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.syncResult = librarySnapshot;
        this.syncDate = date;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The snapshot and date are carried into every new instance, so each run syncs the same
        // snapshot with the same date.
        return new SaveSyncResultCountSuspend(repository, syncResult, syncDate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveSyncResultCountSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown before the task is built or the database is
        // touched.
        ResultKt.throwOnFailure(result);
        RoomDatabase database = repository.database;
        BookSyncTask bookSyncTask = new BookSyncTask(syncResult, repository, syncDate);
        return database.t(new U1.t_2(bookSyncTask, 0));
    }
}
