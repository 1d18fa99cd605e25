/*
 * Reads a page of WordEntity rows from the repository's database as a suspend lambda. With a
 * non-empty query, it sorts the rows case-insensitively, pages them by page and pageSize, and
 * filters them with LIKE on the word column. With an empty query it returns every row. SQL errors
 * escape unwrapped through rethrow.
 */
package app.data.repository;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.dictionary.WordEntity;

// getWords в GlossaryRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.GlossaryRepositoryImpl$getWords$4",
    f = "GlossaryRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetWordsQueryCoroutine extends SuspendLambda implements Function2 {
    public final GlossaryRepositoryImpl repository;
    public final String query;
    // Page numbers start at 1, which gives an offset of zero.
    public final int page;
    public final int pageSize;

    public GetWordsQueryCoroutine(
        GlossaryRepositoryImpl repository,
        String query,
        int page,
        int pageSize,
        Continuation<? super GetWordsQueryCoroutine> continuation
    ) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.query = query;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new GetWordsQueryCoroutine(repository, query, page, pageSize, completion);
    }

    @Override
    public Object invoke(Object coroutineScope, Object continuation) {
        return ((GetWordsQueryCoroutine) create((Object) coroutineScope, (Continuation<?>) continuation))
               .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        try {
            QueryBuilder builder = repository.database.getDao(WordEntity.class).queryBuilder();
            // TextUtils.isEmpty is true for both null and the empty string. In that case the
            // builder is left untouched, and the result is the whole table with no order, offset
            // or limit.
            if (!TextUtils.isEmpty(query)) {
                // The offset is (page - 1) * pageSize, computed in long to avoid int overflow. For
                // example, page 3 with pageSize 20 gives offset 40 and limit 20, which is rows 41
                // to 60. The query is bound unchanged, so any LIKE wildcards must already be in
                // it.
                builder.orderByRaw("word COLLATE NOCASE")
                       .offset(Long.valueOf(((long) page - 1L) * (long) pageSize))
                       .limit(Long.valueOf((long) pageSize))
                       .where().raw("word LIKE ?", new SelectArg("word", query));
            }
            // Runs the query, filtered or not, and returns the resulting list.
            return builder.query();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Пробрасывает проверяемое исключение без обёртки
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
