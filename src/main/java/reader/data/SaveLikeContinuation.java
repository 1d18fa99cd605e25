/*
 * Holds the resume state of ReaderRepositoryImpl.saveLike: the delivered result and the label that
 * selects where execution continues.
 */
package reader.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl", f = "ReaderRepositoryImpl.kt", l = 327, m = "saveLike")
public final class SaveLikeContinuation extends ContinuationImpl {
    public Object pendingResult;
    public int continuationLabel;
    public final ReaderRepositoryImpl repository;

    public SaveLikeContinuation(ReaderRepositoryImpl readerRepositoryImpl, ContinuationImpl continuation) {
        super(continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationLabel |= Integer.MIN_VALUE;
        // The flagged label tells saveLike it is being resumed. The string and boolean are passed
        // as fixed null and false values.
        return repository.saveLike(null, false, this);
    }
}
