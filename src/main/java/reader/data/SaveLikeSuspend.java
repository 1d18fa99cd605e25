package reader.data;

import app.task2.AuthResult;
import ir.caldenix.data.CaldeNixApi;
import ir.caldenix.data.WebService;
import kotlin.jvm.functions.Function2;
import reader.model.DetailedBook;

/**
 * Sends a like or dislike for bookId and returns the updated DetailedBook.
 */
@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$saveLike$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class SaveLikeSuspend extends Cc.j_2 implements Function2 {
    public final ReaderRepositoryImpl repository;
    public final String bookId;
    public final boolean isLike;

    public SaveLikeSuspend(ReaderRepositoryImpl readerRepositoryImpl, String str, boolean z, Ac.e_2 continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
        this.bookId = str;
        this.isLike = z;
    }

    @Override
    public final Ac.e_2 b(Ac.e_2 continuation, Object obj) {
        // A new instance per run keeps bookId and isLike.
        return new SaveLikeSuspend(repository, bookId, isLike, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveLikeSuspend) b((Ac.e_2) obj2, (je.F_2) obj)).l(wc.E_2.a);
    }

    @Override
    public final Object l(Object result) {
        try {
            Bc.a_2 coroutineSingletons = Bc.a_2.COROUTINE_SUSPENDED;
            wc.q_2.b(result);
            WebService webService = repository.webService;
            // false always sends "dislike"; there is no neutral choice, and the body is always
            // null.
            CaldeNixApi.BookInteractionParam param = new CaldeNixApi.BookInteractionParam(isLike ? "like" : "dislike", null);
            AuthResult execute = webService.execute(webService.api.updateBookInteractions(bookId, param));
            if (execute.success) {
                return (DetailedBook) execute.value;
            }
            // A failed request rethrows its own error unwrapped.
            throw execute.error;
        } catch (Throwable thrown) {
            // Throwables leave unchanged, including checked ones.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
