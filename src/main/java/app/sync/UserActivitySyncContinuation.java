/*
 * Continuation object for UserActivitySyncWorker.doWork, separate from the one for
 * trySyncActivities. It keeps a saved worker, an int and the last result across suspensions.
 */
package app.sync;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import ir.caldenix.account.content.UserActivitySyncWorker;

@DebugMetadata(
        c = "ir.caldenix.account.content.UserActivitySyncWorker",
        f = "UserActivitySyncWorker.kt",
        l = {48, 52},
        m = "doWork")
public final class UserActivitySyncContinuation extends SuspendLambda {
    public UserActivitySyncWorker savedWorker;
    public int savedInt;
    public Object result;
    public int resultState;

    public final UserActivitySyncWorker worker;

    public UserActivitySyncContinuation(UserActivitySyncWorker userActivitySyncWorker, SuspendLambda continuation) {
        super(continuation);
        this.worker = userActivitySyncWorker;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int i = Integer.MIN_VALUE;
        // Only the sign bit of resultState is set, with its lower bits left intact, before doWork
        // is re-entered with this same continuation.
        this.resultState |= i;
        return this.worker.doWork(this);
    }
}
