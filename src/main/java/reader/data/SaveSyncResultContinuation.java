package reader.data;

import reader.model.LibrarySnapshot;

/**
 * Holds repositoryRef and syncResult for saveSyncResult across a suspension.
 */
@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl", f = "ReaderRepositoryImpl.kt", l = 421, m = "saveSyncResult")
public final class SaveSyncResultContinuation extends Cc.d_2 {
    public ReaderRepositoryImpl repositoryRef;
    public int continuationLabel;
    public final ReaderRepositoryImpl repository;
    public LibrarySnapshot syncResult;
    public Object syncInput;

    public SaveSyncResultContinuation(ReaderRepositoryImpl readerRepositoryImpl, Cc.d_2 continuation) {
        super(continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Object l(Object result) {
        this.syncInput = result;
        this.continuationLabel |= Integer.MIN_VALUE;
        return repository.saveSyncResult(null, null, this);
    }
}
