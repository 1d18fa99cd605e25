/*
 * Abstract base that leaves subclasses two hooks: create, from a callback and completion object,
 * and collect, over an Iterator with a continuation.
 */
package app.iter;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import ui.view.AllViewsCoroutine;

import java.util.Iterator;

public abstract class CollectorBase<T> {

    public abstract CoroutineSingletons create(Object callback, Cc.i_2 completion);

    public abstract Object collect(Iterator iterator, AllViewsCoroutine continuation);

}
