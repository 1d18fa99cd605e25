/*
 * Continuation for the repository's getQuestions. On resume it stores the delivered value in
 * result, flags label and calls getQuestions again, with null for both arguments and this object
 * as the continuation.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "ir.caldenix.placementtest.data.PlacementTestRepositoryImpl", f = "PlacementTestRepositoryImpl.kt", l = 81, m = "getQuestions")
public final class GetQuestionsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DefaultRepository repository;

    public GetQuestionsContinuation(DefaultRepository defaultRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = defaultRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Under Kotlin's suspend-function convention, the sign bit on label marks the call as a
        // resumption and not a fresh start.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getQuestions(null, null, this);
    }
}
