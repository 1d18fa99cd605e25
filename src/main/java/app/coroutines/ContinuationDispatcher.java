/*
 * Context element that turns a suspend lambda into a DispatchedContinuation and can release a
 * continuation; the Key singleton identifies it within a context.
 */
package app.coroutines;

import app.dispatch.DispatchedContinuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public interface ContinuationDispatcher extends CoroutineContext.Element {
    public final class Key implements CoroutineContext.Key<ContinuationDispatcher> {
        public static final ContinuationDispatcher.Key KEY = new ContinuationDispatcher.Key();
    }

    DispatchedContinuation interceptContinuation(SuspendLambda suspendLambda);

    void releaseContinuation(Continuation<?> continuation);
}
