/*
 * Resumption frame for LeitnerRepositoryImpl.saveSyncResult. It keeps the resumed value and a
 * state label, and on resume it calls saveSyncResult again, passing itself as the continuation.
 */
package app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// saveSyncResult в LeitnerRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.LeitnerRepositoryImpl",
    f = "LeitnerRepositoryImpl.kt",
    l = {506},
    m = "saveSyncResult"
)
public final class SaveSyncResultContinuation extends ContinuationImpl {
    public int label;
    public final LeitnerRepositoryImpl repository;
    public Object result;
    public LeitnerRepositoryImpl owner;

    public SaveSyncResultContinuation(LeitnerRepositoryImpl repository, ContinuationImpl self) {
        super(self);
        this.repository = repository;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit to mark the frame as resumed, so saveSyncResult can tell it apart from
        // a fresh call.
        label |= Integer.MIN_VALUE;
        return this.repository.saveSyncResult(null, 0, this);
    }
}
