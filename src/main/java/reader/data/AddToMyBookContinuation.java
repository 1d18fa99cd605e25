/*
 * Keeps the resume state of ReaderRepositoryImpl.addToMyBook: a repository reference, the last
 * result delivered, and the label recording which suspension point to continue from. On resume,
 * the book argument is passed as null.
 */
package reader.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl", f = "ReaderRepositoryImpl.kt", l = {193, 212}, m = "addToMyBook")
public final class AddToMyBookContinuation extends ContinuationImpl {
    public ReaderRepositoryImpl repositoryRef;
    public Object pendingResult;
    public int continuationLabel;
    public final ReaderRepositoryImpl repository;

    public AddToMyBookContinuation(ReaderRepositoryImpl readerRepositoryImpl, ContinuationImpl continuation) {
        super(continuation);
        this.repository = readerRepositoryImpl;
    }

    // Sets the sign bit so addToMyBook resumes from this object.
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationLabel |= Integer.MIN_VALUE;
        return repository.addToMyBook(null, this);
    }
}
