package reader.data;

import java.util.Date;

/**
 * Keeps syncStartTime and lastSyncDate so syncBooks can resume with them after suspending.
 */
@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl", f = "ReaderRepositoryImpl.kt", l = {370, 387}, m = "syncBooks")
public final class SyncBooksContinuation extends Cc.d_2 {
    public ReaderRepositoryImpl repositoryRef;
    public Object pendingResult;
    public long syncStartTime;
    public Date lastSyncDate;
    public int continuationLabel;
    public final ReaderRepositoryImpl repository;

    public SyncBooksContinuation(ReaderRepositoryImpl readerRepositoryImpl, Cc.d_2 continuation) {
        super(continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Object l(Object result) throws Exception {
        this.pendingResult = result;
        this.continuationLabel |= Integer.MIN_VALUE;
        return repository.syncBooks(this);
    }
}
