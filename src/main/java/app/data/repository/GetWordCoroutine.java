/*
 * Finds the first WordEntity whose word column equals the query, running in a suspend lambda on
 * the repository's database. It returns null when no row matches. Database errors are rethrown
 * unwrapped through rethrow.
 */
package app.data.repository;

import com.j256.ormlite.stmt.SelectArg;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.dictionary.WordEntity;

// getWord в GlossaryRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.GlossaryRepositoryImpl$getWord$2",
    f = "GlossaryRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetWordCoroutine extends SuspendLambda implements Function2 {
    public final GlossaryRepositoryImpl repository;
    public final String query;

    public GetWordCoroutine(GlossaryRepositoryImpl repository, String query, Continuation<? super GetWordCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.query = query;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new GetWordCoroutine(repository, query, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((GetWordCoroutine) create((Object) p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // Runs before the try, so a resume failure is thrown directly rather than through rethrow.
        ResultKt.throwOnFailure(obj);
        try {
            // Ищем первую запись WordEntity, где word = query
            return repository.database.getDao(WordEntity.class).queryBuilder()
                .where().raw("word = ?", new SelectArg("word", query))
                .queryForFirst();
        } catch (Throwable thrown) {
            // Passes any thrown SQL or runtime exception on without wrapping it.
            throw rethrow(thrown);
        }
    }

    // Пробрасывает проверяемое исключение без обёртки
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
