/*
 * Continuation for the repository's newTest. On resume it stores the delivered value in result,
 * flags label and calls newTest again with itself as the continuation.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "ir.caldenix.placementtest.data.PlacementTestRepositoryImpl", f = "PlacementTestRepositoryImpl.kt", l = 32, m = "newTest")
public final class NewTestContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DefaultRepository repository;

    public NewTestContinuation(DefaultRepository defaultRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = defaultRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // By Kotlin's suspend convention, the sign bit on label marks this entry as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.repository.newTest(this);
    }
}
