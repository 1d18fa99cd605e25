package ir.caldenix.account.content;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Keeps the state of a suspended nextSyncTime call: label records where to resume and result
 * holds the value it resumes with.
 */
@DebugMetadata(c = "ir.caldenix.account.content.CourseSyncWorker$Companion", f = "CourseSyncWorker.kt", l = 190, m = "getLastSyncTime")
public final class CourseSyncLastSyncTimeContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final CourseSyncWorker.Companion worker;

    public CourseSyncLastSyncTimeContinuation(CourseSyncWorker.Companion companion, ContinuationImpl completion) {
        super(completion);
        this.worker = companion;
    }

    /**
     * Stores the resumed value, then re-enters nextSyncTime with this same object so it
     * continues from the saved label.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the continuation as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.worker.nextSyncTime(this);
    }
}
