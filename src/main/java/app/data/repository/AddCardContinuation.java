/*
 * Resumption frame for LeitnerRepositoryImpl.addCard. It holds the value the suspended call
 * resumes with and a state label, and on resume it calls addCard again with itself as the
 * continuation.
 */
package app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// addCard в LeitnerRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.LeitnerRepositoryImpl",
    f = "LeitnerRepositoryImpl.kt",
    l = {105},
    m = "addCard"
)
public final class AddCardContinuation extends ContinuationImpl {
    public int label;
    public final LeitnerRepositoryImpl repository;
    public Object result;
    public LeitnerRepositoryImpl owner;

    public AddCardContinuation(LeitnerRepositoryImpl repository, ContinuationImpl self) {
        super(self);
        this.repository = repository;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this frame as resumed rather than freshly created, so addCard
        // can tell the two apart.
        label |= Integer.MIN_VALUE;
        return this.repository.addCard(null, 0, this);
    }
}
