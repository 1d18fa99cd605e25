/*
 * Resumption frame for LeitnerRepositoryImpl.removeCard. It keeps the resumed value and a state
 * label, and on resume it calls removeCard again, passing itself as the continuation.
 */
package app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// removeCard в LeitnerRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.LeitnerRepositoryImpl",
    f = "LeitnerRepositoryImpl.kt",
    l = {169},
    m = "removeCard"
)
public final class RemoveCardContinuation extends ContinuationImpl {
    public int label;
    public final LeitnerRepositoryImpl repository;
    public Object result;
    public LeitnerRepositoryImpl owner;

    public RemoveCardContinuation(LeitnerRepositoryImpl repository, ContinuationImpl self) {
        super(self);
        this.repository = repository;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the frame as resumed, letting removeCard tell this apart from a new
        // call.
        label |= Integer.MIN_VALUE;
        return this.repository.removeCard(null, 0, this);
    }
}
