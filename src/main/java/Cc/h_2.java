/*
 * Base for coroutine bodies tied to one fixed context: the constructor rejects a non-null
 * continuation whose context is not Ac.i_2.a, and getContext always returns that value.
 */
package Cc;

import kotlin.coroutines.Continuation;

public abstract class h_2 extends a_2 {
    public h_2(Continuation<Object> continuation) {
        super(continuation);
        if (continuation != null && continuation.getContext() != Ac.i_2.a) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public final Ac.h_2 getContext() {
        return Ac.i_2.a;
    }
}
