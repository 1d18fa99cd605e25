/*
 * Coroutine body that wipes the reader's local state. It calls d() on the repository's database
 * and then clears every entry in the repository's shared preferences. Both steps run in one pass
 * without suspending, and the body returns Unit.
 */
package reader.data;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import android.content.SharedPreferences;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$clearAll$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class ClearAllSuspend extends SuspendLambda implements Function2 {
    public final ReaderRepositoryImpl repository;

    public ClearAllSuspend(ReaderRepositoryImpl readerRepositoryImpl, Continuation continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearAllSuspend(repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearAllSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        ReaderRepositoryImpl readerRepositoryImpl = repository;
        // This runs before the preferences are touched, so if it throws, the preferences stay
        // intact.
        readerRepositoryImpl.database.d();
        SharedPreferences.Editor edit = readerRepositoryImpl.preferences.edit();
        edit.clear();
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so the body does not wait for the disk write.
        edit.apply();
        return Unit.INSTANCE;
    }
}
