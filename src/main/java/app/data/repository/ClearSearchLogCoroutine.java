/*
 * Empties the repository's searchLog inside a two-argument suspend lambda. The work is a single
 * clear call with no suspension point, so invokeSuspend completes at once and returns Unit.
 */
package app.data.repository;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// clearSearchLog в GlossaryRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.GlossaryRepositoryImpl$clearSearchLog$2",
    f = "GlossaryRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class ClearSearchLogCoroutine extends SuspendLambda implements Function2 {
    public final GlossaryRepositoryImpl repository;

    public ClearSearchLogCoroutine(GlossaryRepositoryImpl repository, Continuation<? super ClearSearchLogCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new ClearSearchLogCoroutine(repository, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Runs a fresh copy made by create, starting it with Unit.
        return ((ClearSearchLogCoroutine) create((Object) p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // A failure passed in on resume is rethrown here, before the log is touched.
        ResultKt.throwOnFailure(obj);
        repository.searchLog.clear();
        return Unit.INSTANCE;
    }
}
