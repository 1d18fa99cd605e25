/*
 * Continuation object for GlossarySyncWorker.doWork, holding a saved worker, an int and the last
 * result across suspensions.
 */
package app.sync;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import ir.caldenix.account.content.GlossarySyncWorker;

@DebugMetadata(
        c = "ir.caldenix.account.content.GlossarySyncWorker",
        f = "GlossarySyncWorker.kt",
        l = {52, 56},
        m = "doWork")
public final class GlossarySyncContinuation extends SuspendLambda {
    public GlossarySyncWorker savedWorker;
    public int savedInt;
    public Object result;
    public int resultState;

    public final GlossarySyncWorker worker;

    public GlossarySyncContinuation(GlossarySyncWorker glossarySyncWorker, SuspendLambda continuation) {
        super(continuation);
        this.worker = glossarySyncWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int flag = Integer.MIN_VALUE;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit of resultState, so any lower bits
        // survive before doWork is re-entered with this continuation.
        this.resultState |= flag;
        return this.worker.doWork(this);

    }
}
