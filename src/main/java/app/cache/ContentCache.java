package app.cache;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

public interface ContentCache {

    /**
     * Takes the caller's continuation, so the fetch for cacheKey can suspend and resume later.
     */
    Object fetch(int cacheKey, SuspendLambda continuation) throws Exception;

    Unit clearAll();

}
