package ir.caldenix.account.content;

import Cc.d_2;
import Cc.f_2;

/**
 * Keeps the state of a suspended getLastSyncTime call: label records where to resume and result
 * holds the value it resumes with.
 */
@f_2(c = "ir.caldenix.account.content.CourseSyncWorker$Companion", f = "CourseSyncWorker.kt", l = 190, m = "getLastSyncTime")
public final class CourseSyncLastSyncTimeContinuation extends d_2 {
    public int label;
    public Object result;
    public final CourseSyncWorker.Companion worker;

    public CourseSyncLastSyncTimeContinuation(CourseSyncWorker.Companion companion, d_2 completion) {
        super(completion);
        this.worker = companion;
    }

    /**
     * Stores the resumed value, then re-enters getLastSyncTime with this same object so it
     * continues from the saved label.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        // Sign bit marks the continuation as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.worker.getLastSyncTime(this);
    }
}
