/*
 * Resumption frame for LeitnerRepositoryImpl.clearAll. It keeps the resumed value and a state
 * label, and on resume it re-enters clearAll with itself as the continuation.
 */
package app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// clearAll в LeitnerRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.LeitnerRepositoryImpl",
    f = "LeitnerRepositoryImpl.kt",
    l = {445},
    m = "clearAll"
)
public final class ClearAllContinuation extends ContinuationImpl {
    public int label;
    public final LeitnerRepositoryImpl repository;
    public Object result;
    public LeitnerRepositoryImpl owner;

    public ClearAllContinuation(LeitnerRepositoryImpl repository, ContinuationImpl self) {
        super(self);
        this.repository = repository;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags this frame as resumed, so clearAll can tell a resumption from a first
        // call.
        label |= Integer.MIN_VALUE;
        return this.repository.clearAll(this);
    }
}
