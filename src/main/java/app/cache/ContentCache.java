package app.cache;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ContentCache {

    /**
     * Takes the caller's continuation, so the fetch of up to size entries can suspend and resume later.
     */
    Object fetch(int size, Continuation<? super Integer> continuation);

    Object clearAll(Continuation<? super Unit> continuation);

}
