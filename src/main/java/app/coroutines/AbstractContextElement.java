/*
 * Makes a coroutine context element that acts as a one-entry context, keyed by the key passed to
 * the constructor. getKey returns that key, fold calls the function once with this element, and
 * get, minusKey and plus hand off to the Element default implementations.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;

public abstract class AbstractContextElement implements CoroutineContext.Element {
    public final CoroutineContext.Key<?> key;

    public AbstractContextElement(CoroutineContext.Key<?> key2) {
        this.key = key2;
    }

    /**
     * The result is function2(r, this), and no other element is visited.
     */
    @Override
    public final <R> R fold(R r, Function2<? super R, ? super CoroutineContext.Element, ? extends R> function2) {
        return function2.invoke(r, this);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key2) {
        return CoroutineContext.Element.DefaultImpls.get(this, key2);
    }

    @Override
    public final CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key2) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key2);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return CoroutineContext.Element.DefaultImpls.plus(this, coroutineContext);
    }
}
