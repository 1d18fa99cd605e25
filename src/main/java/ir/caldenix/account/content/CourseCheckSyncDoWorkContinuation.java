/*
 * Holds the saved state of a suspended CourseCheckSyncWorker.doWork call: label records where to
 * resume and result holds the value it resumes with. invokeSuspend stores the value, sets the sign
 * bit on label and calls doWork again with this same object.
 */
package ir.caldenix.account.content;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "ir.caldenix.account.content.CourseSyncWorker$CourseCheckSyncWorker", f = "CourseSyncWorker.kt", l = 90, m = "doWork")
public final class CourseCheckSyncDoWorkContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final CourseSyncWorker.CourseCheckSyncWorker worker;

    public CourseCheckSyncDoWorkContinuation(CourseSyncWorker.CourseCheckSyncWorker worker, ContinuationImpl completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the continuation as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
