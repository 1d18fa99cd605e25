package reader.data;

@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl", f = "ReaderRepositoryImpl.kt", l = {193, 212}, m = "addToMyBook")
public final class AddToMyBookContinuation extends Cc.d_2 {
    public ReaderRepositoryImpl repositoryRef;
    public Object pendingResult;
    public int continuationLabel;
    public final ReaderRepositoryImpl repository;

    public AddToMyBookContinuation(ReaderRepositoryImpl readerRepositoryImpl, Cc.d_2 continuation) {
        super(continuation);
        this.repository = readerRepositoryImpl;
    }

    // Sets the sign bit so addToMyBook resumes from this object; addToMyBook declares Exception,
    // hence the throws clause.
    @Override
    public final Object l(Object result) throws Exception {
        this.pendingResult = result;
        this.continuationLabel |= Integer.MIN_VALUE;
        return repository.addToMyBook(null, this);
    }
}
