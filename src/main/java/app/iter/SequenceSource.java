package app.iter;

import java.util.Iterator;

/**
 * An object that defines how to create an iterator.
 */
public interface SequenceSource<T>{
    /**
     * May be called more than once; each call gives a new iterator.
     */
    Iterator<T> iterator();
}
