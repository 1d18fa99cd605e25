/*
 * Carries the resume state of ReaderRepositoryImpl.getLastReadPosition: slots for an intermediate
 * result, a book and the last delivered value, plus the resume label.
 */
package reader.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl", f = "ReaderRepositoryImpl.kt", l = {243, 247}, m = "getLastReadPosition")
public final class GetLastReadPositionContinuation extends ContinuationImpl {
    public Object pendingResult;
    public int continuationLabel;
    public final ReaderRepositoryImpl repository;
    public Object pendingBook;
    public Object pendingValue;

    public GetLastReadPositionContinuation(ReaderRepositoryImpl readerRepositoryImpl, ContinuationImpl continuation) {
        super(continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The delivered result goes into pendingValue, not pendingResult. The sign bit on the
        // label then marks the call as a resumption, and the string argument is passed as null.
        this.pendingValue = result;
        this.continuationLabel |= Integer.MIN_VALUE;
        return repository.getLastReadPosition(null, this);
    }
}
