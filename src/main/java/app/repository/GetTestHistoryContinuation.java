/*
 * Continuation for the repository's getTestHistory. On resume it stores the delivered value in
 * result, flags label, and re-enters getTestHistory with itself as the continuation.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "ir.caldenix.placementtest.data.PlacementTestRepositoryImpl", f = "PlacementTestRepositoryImpl.kt", l = 48, m = "getTestHistory")
public final class GetTestHistoryContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DefaultRepository repository;

    public GetTestHistoryContinuation(DefaultRepository defaultRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = defaultRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Under Kotlin's convention, setting the sign bit tells the re-entered method this is a
        // resumption rather than a first call.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getTestHistory(this);
    }
}
