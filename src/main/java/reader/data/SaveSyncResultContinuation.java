/*
 * Keeps the resume state of ReaderRepositoryImpl.saveSyncResult: a repository reference, a library
 * snapshot, the delivered input and the resume label.
 */
package reader.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import reader.model.LibrarySnapshot;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl", f = "ReaderRepositoryImpl.kt", l = 421, m = "saveSyncResult")
public final class SaveSyncResultContinuation extends ContinuationImpl {
    public ReaderRepositoryImpl repositoryRef;
    public int continuationLabel;
    public final ReaderRepositoryImpl repository;
    public LibrarySnapshot syncResult;
    public Object syncInput;

    public SaveSyncResultContinuation(ReaderRepositoryImpl readerRepositoryImpl, ContinuationImpl continuation) {
        super(continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The delivered result is stored in syncInput before the label's sign bit is set. Both
        // arguments are then passed as null.
        this.syncInput = result;
        this.continuationLabel |= Integer.MIN_VALUE;
        return repository.saveSyncResult(null, null, this);
    }
}
