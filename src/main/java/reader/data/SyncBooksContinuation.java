/*
 * Carries the resume state of ReaderRepositoryImpl.syncBooks between suspension points: a
 * repository reference, the delivered result, a start time, the last sync date and the resume
 * label.
 */
package reader.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import java.util.Date;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl", f = "ReaderRepositoryImpl.kt", l = {370, 387}, m = "syncBooks")
public final class SyncBooksContinuation extends ContinuationImpl {
    public ReaderRepositoryImpl repositoryRef;
    public Object pendingResult;
    public long syncStartTime;
    public Date lastSyncDate;
    public int continuationLabel;
    public final ReaderRepositoryImpl repository;

    public SyncBooksContinuation(ReaderRepositoryImpl readerRepositoryImpl, ContinuationImpl continuation) {
        super(continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationLabel |= Integer.MIN_VALUE;
        // syncBooks takes only the continuation, so unlike the other resume helpers, no argument
        // is passed as null here. The sign bit flags the call as a resumption.
        return repository.syncBooks(this);
    }
}
