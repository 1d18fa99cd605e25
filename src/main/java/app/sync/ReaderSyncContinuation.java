/*
 * Continuation object for ReaderSyncWorker.doWork; it keeps only the last result and a label
 * between suspensions.
 */
package app.sync;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import ir.caldenix.account.content.ReaderSyncWorker;

@DebugMetadata(
        c = "ir.caldenix.account.content.ReaderSyncWorker",
        f = "ReaderSyncWorker.kt",
        l = {46},
        m = "doWork")
public final class ReaderSyncContinuation extends SuspendLambda {
    public Object result;
    public int label;

    public final ReaderSyncWorker worker;

    public ReaderSyncContinuation(ReaderSyncWorker readerSyncWorker, SuspendLambda continuation) {
        super(continuation);
        this.worker = readerSyncWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int i = Integer.MIN_VALUE;
        // The result is stored first, then the label's sign bit is set without touching its lower
        // bits, and doWork is re-entered with this same continuation.
        this.label |= i;
        return this.worker.doWork(this);
    }
}
