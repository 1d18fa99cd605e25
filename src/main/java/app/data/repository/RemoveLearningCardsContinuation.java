/*
 * Resumption frame for LeitnerRepositoryImpl.removeLearningCards. It stores the resumed value and
 * a state label, and it calls removeLearningCards again with itself as the continuation when
 * resumed.
 */
package app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// removeLearningCards в LeitnerRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.LeitnerRepositoryImpl",
    f = "LeitnerRepositoryImpl.kt",
    l = {386},
    m = "removeLearningCards"
)
public final class RemoveLearningCardsContinuation extends ContinuationImpl {
    public int label;
    public final LeitnerRepositoryImpl repository;
    public Object result;
    public LeitnerRepositoryImpl owner;

    public RemoveLearningCardsContinuation(LeitnerRepositoryImpl repository, ContinuationImpl self) {
        super(self);
        this.repository = repository;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit so that removeLearningCards sees this frame as resumed rather than
        // new.
        label |= Integer.MIN_VALUE;
        return this.repository.removeLearningCards(this);
    }
}
