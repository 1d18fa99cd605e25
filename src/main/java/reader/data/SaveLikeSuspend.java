/*
 * Coroutine body that records a like or dislike for a book through the web service's
 * updateBookInteractions call and returns the resulting DetailedBook on success. On failure it
 * throws the result's error, and any throwable passes through rethrow unchanged. It does not
 * suspend.
 */
package reader.data;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.task2.AuthResult;
import ir.caldenix.data.CaldeNixApi;
import ir.caldenix.data.WebService;
import kotlin.jvm.functions.Function2;
import reader.model.DetailedBook;

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$saveLike$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class SaveLikeSuspend extends SuspendLambda implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final String bookId;
    public final boolean isLike;

    public SaveLikeSuspend(ReaderRepositoryImpl readerRepositoryImpl, String str, boolean z, Continuation continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.bookId = str;
        this.isLike = z;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveLikeSuspend(repository, bookId, isLike, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveLikeSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            WebService webService = repository.webService;
            // true sends "like" and false sends "dislike". Both send a null second argument,
            // unlike the comment call, which sends text.
            CaldeNixApi.BookInteractionParam param = new CaldeNixApi.BookInteractionParam(isLike ? "like" : "dislike", null);
            AuthResult execute = webService.execute(webService.api.updateBookInteractions(bookId, param));
            // The value is cast to DetailedBook, so a value of another type fails with
            // ClassCastException inside the try and is rethrown as is.
            if (execute.success) {
                return (DetailedBook) execute.value;
            }
            throw execute.error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so the erased cast lets the original
        // throwable escape with its own type. The declared return type only lets the caller write
        // throw.
        throw (T) thrown;
    }
}
