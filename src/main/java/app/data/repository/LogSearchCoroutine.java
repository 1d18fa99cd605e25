/*
 * Appends a copy of a search's terms to the repository's searchLog, as a two-argument suspend
 * lambda that never suspends. The copy keeps the logged entry fixed even if the caller later
 * changes its array.
 */
package app.data.repository;

import java.util.Arrays;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// logSearch в GlossaryRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.GlossaryRepositoryImpl$logSearch$2",
    f = "GlossaryRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class LogSearchCoroutine extends SuspendLambda implements Function2 {
    public final GlossaryRepositoryImpl repository;
    // Must not be null, since its length is read when logging.
    public final String[] terms;

    public LogSearchCoroutine(GlossaryRepositoryImpl repository, String[] terms, Continuation<? super LogSearchCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.terms = terms;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // Creates a new instance for the completion with the same repository and terms. The first
        // argument is unused.
        return new LogSearchCoroutine(repository, terms, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((LogSearchCoroutine) create((Object) p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Arrays.copyOf makes a shallow copy of the same length. Later writes to the caller's
        // array do not reach the log, but the String elements are shared.
        repository.searchLog.add(Arrays.copyOf(terms, terms.length));
        return Unit.INSTANCE;
    }
}
