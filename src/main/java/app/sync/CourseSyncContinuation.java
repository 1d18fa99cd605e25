/*
 * Continuation object for CourseSyncWorker.doWork; it keeps a saved worker, an int and the last
 * result between suspensions.
 */
package app.sync;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import ir.caldenix.account.content.CourseSyncWorker;

@DebugMetadata(
        c = "ir.caldenix.account.content.CourseSyncWorker",
        f = "CourseSyncWorker.kt",
        l = {45, 49},
        m = "doWork")
public final class CourseSyncContinuation extends SuspendLambda {
    public CourseSyncWorker savedWorker;
    public int savedInt;
    public Object result;
    public int resultState;

    public final CourseSyncWorker worker;

    public CourseSyncContinuation(CourseSyncWorker courseSyncWorker, SuspendLambda continuation) {
        super(continuation);
        this.worker = courseSyncWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of resultState while keeping its lower bits, then re-enters doWork
        // with this same continuation and the stored result.
        this.resultState |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
