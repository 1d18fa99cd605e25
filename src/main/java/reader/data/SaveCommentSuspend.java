/*
 * Coroutine body that posts a review comment for a book. It wraps the comment text in a "review"
 * interaction, sends it through the web service's updateBookInteractions call, and returns the
 * updated DetailedBook on success. On failure it throws the error carried in the result. Any
 * throwable, checked or not, leaves through rethrow unchanged, so callers receive the original
 * exception rather than a wrapper.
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

@DebugMetadata(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$saveComment$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class SaveCommentSuspend extends SuspendLambda implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final String bookId;
    public final String commentBody;

    public SaveCommentSuspend(ReaderRepositoryImpl readerRepositoryImpl, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.bookId = str;
        this.commentBody = str2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveCommentSuspend(repository, bookId, commentBody, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveCommentSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            WebService webService = repository.webService;
            CaldeNixApi.BookInteractionParam param = new CaldeNixApi.BookInteractionParam("review", commentBody);
            // execute returns an AuthResult, and its success flag decides whether the branch below
            // returns the value or throws.
            AuthResult execute = webService.execute(webService.api.updateBookInteractions(bookId, param));
            if (execute.success) {
                return (DetailedBook) execute.value;
            }
            // If error were null, Java would throw a NullPointerException at this line instead.
            throw execute.error;
        } catch (Throwable thrown) {
            // The catch only passes each throwable through rethrow. Nothing is logged or wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so this erased cast lets the original
        // throwable escape with its own type. The declared return type only lets the caller write
        // throw.
        throw (T) thrown;
    }
}
