/*
 * Continuation for the repository's getTestNextQuestion. On resume it keeps the delivered value in
 * result, flags label and calls the method again, passing null for both arguments and itself as
 * the continuation.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "ir.caldenix.placementtest.data.PlacementTestRepositoryImpl", f = "PlacementTestRepositoryImpl.kt", l = 59, m = "getTestNextQuestion")
public final class GetTestNextQuestionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DefaultRepository repository;

    public GetTestNextQuestionContinuation(DefaultRepository defaultRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = defaultRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit set on label is the Kotlin suspend-function marker for a resumed call, as
        // opposed to a new one.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getTestNextQuestion(null, null, this);
    }
}
