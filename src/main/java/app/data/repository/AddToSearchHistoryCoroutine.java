/*
 * Appends one search query to the repository's searchHistory as a two-argument suspend lambda. It
 * never suspends, so a single invokeSuspend call does all the work and returns Unit.
 */
package app.data.repository;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.dictionary.WordItem;

// addToSearchHistory в GlossaryRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.GlossaryRepositoryImpl$addToSearchHistory$2",
    f = "GlossaryRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class AddToSearchHistoryCoroutine extends SuspendLambda implements Function2 {
    public final GlossaryRepositoryImpl repository;
    public final String query;

    public AddToSearchHistoryCoroutine(GlossaryRepositoryImpl repository, String query, Continuation<? super AddToSearchHistoryCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.query = query;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new AddToSearchHistoryCoroutine(repository, query, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Each invoke works on a new instance from create and starts it with Unit, so one lambda
        // object can be run several times.
        return ((AddToSearchHistoryCoroutine) create((Object) p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // If the lambda was resumed with a failure, this throws it and nothing is added to the
        // history.
        ResultKt.throwOnFailure(obj);
        // Добавляем запрос в историю поиска как WordItem с типом 3
        repository.searchHistory.add(new WordItem[]{ new WordItem(3, query, query) });
        return Unit.INSTANCE;
    }
}
