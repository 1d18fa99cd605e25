/*
 * Fetches one word by id as a suspend lambda. When the repository reports ready, it reads the
 * WordEntity by primary key from the local database. Otherwise it calls the web service and
 * unwraps the returned AuthResult. Any exception leaves invokeSuspend unchanged, with no wrapper,
 * through rethrow.
 */
package app.data.repository;

import app.task2.AuthResult;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.dictionary.WordEntity;

// getWordById в GlossaryRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.GlossaryRepositoryImpl$getWordById$2",
    f = "GlossaryRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetWordByIdCoroutine extends SuspendLambda implements Function2 {
    public final GlossaryRepositoryImpl repository;
    public final String query;

    public GetWordByIdCoroutine(GlossaryRepositoryImpl repository, String query, Continuation<? super GetWordByIdCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.query = query;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new GetWordByIdCoroutine(repository, query, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((GetWordByIdCoroutine) create((Object) p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            // isReady chooses between the local DAO and the remote call. The query string itself
            // is used as the id in both paths.
            if (repository.isReady()) {
                // Из локальной базы данных
                return repository.database.getDao(WordEntity.class).queryForId(query);
            } else {
                // Через веб-сервис
                AuthResult result = repository.webService.execute(
                    repository.webService.api.getGlossaryWord(query)
                );
                // A successful result returns its value. A failed one throws its stored error
                // instead.
                if (result.success) {
                    return result.value;
                } else {
                    throw result.error;
                }
            }
        } catch (Throwable thrown) {
            // Also catches failures from throwOnFailure and from the DAO, so checked exceptions
            // such as SQL errors escape unwrapped.
            throw rethrow(thrown);
        }
    }

    // Пробрасывает проверяемое исключение без обёртки
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
