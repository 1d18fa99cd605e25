/*
 * Resumption frame for GlossaryRepositoryImpl.getWords. It stores the resumed value and a state
 * label, and on resume it calls getWords again with itself as the continuation.
 */
package app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// getWords в GlossaryRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.GlossaryRepositoryImpl",
    f = "GlossaryRepositoryImpl.kt",
    l = {145},
    m = "getWords"
)
public final class GetWordsContinuation extends ContinuationImpl {
    public int label;
    public final GlossaryRepositoryImpl repository;
    public Object result;

    public GetWordsContinuation(GlossaryRepositoryImpl repository, ContinuationImpl self) {
        super(self);
        this.repository = repository;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells getWords that this frame is being resumed and not created
        // anew.
        label |= Integer.MIN_VALUE;
        return this.repository.getWords(
            null, 0, 0, this
        );
    }
}
