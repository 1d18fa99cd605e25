/*
 * Turns a two-argument function into a sequence source. Each iterator() call creates a new
 * CoroutineIterator and stores in its continuation a value built from the function and that
 * iterator, passed twice.
 */
package app.iter;

import java.util.Iterator;

import kotlin.jvm.functions.Function2;

/**
 * A sequence whose iterator is driven by a coroutine.
 */
public final class FunctionSequence implements SequenceSource<Object> {
    public final Cc.i_2 function;

    public FunctionSequence(Function2 function) {
        // The cast fails with ClassCastException if the given Function2 is not also a Cc.i_2.
        this.function=((Cc.i_2)function);
    }

    @Override
    public final Iterator<Object> iterator() {
        Cc.i_2 function = this.function;
        // A fresh iterator per call, so separate iterations never share a continuation.
        CoroutineIterator coroutine = new CoroutineIterator<>();
        coroutine.continuation = Bc.b_2.a((Function2) function, coroutine, coroutine);
        return coroutine;
    }
}
