/*
 * Resumption frame for LeitnerRepositoryImpl.syncCards. Along with the state label and resumed
 * value, it keeps an index and a timestamp across the sync's suspension points. On resume it
 * re-enters syncCards with itself.
 */
package app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// syncCards в LeitnerRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.LeitnerRepositoryImpl",
    f = "LeitnerRepositoryImpl.kt",
    l = {475, 479},
    m = "syncCards"
)
public final class SyncCardsContinuation extends ContinuationImpl {
    public int label;
    // index and timestamp hold syncCards' working values while it is suspended.
    public int index;
    public final LeitnerRepositoryImpl repository;
    public Object result;
    public LeitnerRepositoryImpl owner;
    public long timestamp;

    public SyncCardsContinuation(LeitnerRepositoryImpl repository, ContinuationImpl self) {
        super(self);
        this.repository = repository;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit so syncCards treats this frame as resumed and not new.
        label |= Integer.MIN_VALUE;
        return this.repository.syncCards(this);
    }
}
