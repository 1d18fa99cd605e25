package reader.data;

@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl", f = "ReaderRepositoryImpl.kt", l = {243, 247}, m = "getLastReadPosition")
public final class GetLastReadPositionContinuation extends Cc.d_2 {
    public Object pendingResult;
    public int continuationLabel;
    public final ReaderRepositoryImpl repository;
    public Object pendingBook;
    public Object pendingValue;

    public GetLastReadPositionContinuation(ReaderRepositoryImpl readerRepositoryImpl, Cc.d_2 continuation) {
        super(continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Object l(Object result) {
        this.pendingValue = result;
        this.continuationLabel |= Integer.MIN_VALUE;
        return repository.getLastReadPosition(null, this);
    }
}
