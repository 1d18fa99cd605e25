/*
 * Iterator over exactly one value, which may be null. hasValue starts true; the first next()
 * clears it and returns the value, and any later next() throws NoSuchElementException.
 */
package app.iter;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Iterator of a Single Value.
 */
public final class SingleIterator implements Iterator<Object>, KMappedMarker {
    /**
     * Public and mutable, so code that sets it back to true makes the value available again.
     */
    public boolean hasValue;
    public final Object value;

    public SingleIterator(Object value) {
        this.value=value;
        this.hasValue=true;
    }

    @Override
    public final boolean hasNext() {
        return hasValue;
    }

    @Override
    public final Object next() {
        if (!this.hasValue) {
            throw new NoSuchElementException();
        } else {
            this.hasValue=false;
            return this.value;
        }
    }

    @Override
    public final void remove() {
        // Removal is refused in every state, even before next() has been called.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
