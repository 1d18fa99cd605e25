package app.iter;

import ui.view.AllViewsCoroutine;

import java.util.Iterator;

public abstract class CollectorBase<T> {

    /**
     * Subclasses supply both creating and collecting steps.
     */
    public abstract Bc.a_2 create(Object callback, Cc.i_2 completion);

    public abstract Object collect(Iterator iterator, AllViewsCoroutine continuation);

}
