/*
 * Continuation object for UserActivitySyncWorker.trySyncActivities, keeping the last result and a
 * state word between suspensions.
 */
package app.sync;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import ir.caldenix.account.content.UserActivitySyncWorker;

import java.util.UUID;

@DebugMetadata(
        c = "ir.caldenix.account.content.UserActivitySyncWorker",
        f = "UserActivitySyncWorker.kt",
        l = {66},
        m = "trySyncActivities")
public final class TrySyncActivitiesContinuation extends SuspendLambda {
    public Object result;
    public int resultState;

    public final UserActivitySyncWorker worker;

    public TrySyncActivitiesContinuation(UserActivitySyncWorker userActivitySyncWorker, SuspendLambda continuation) {
        super(continuation);
        this.worker = userActivitySyncWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int i = Integer.MIN_VALUE;
        // Sets the sign bit of resultState while keeping its lower bits. The class-initializing
        // read below then runs before trySyncActivities is re-entered with this same continuation.
        this.resultState |= i;
        // Unused; the read initializes the worker class
        final UUID workId = UserActivitySyncWorker.workId;
        return this.worker.trySyncActivities(this);
    }
}
