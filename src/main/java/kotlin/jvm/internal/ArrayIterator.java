/*
 * Read-only iterator over an array that walks index from 0 up to array.length. Calling next past
 * the end throws NoSuchElementException, and remove is always rejected.
 */
package kotlin.jvm.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

import markers.Marker;

public final class ArrayIterator<T> implements Iterator<T>, Marker {

    public final T[] array;
    public int index;

    public ArrayIterator(T[] array) {
        Checks.requireNonNull(array, "array");
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return index < array.length;
    }

    @Override
    public final T next() {
        try {
            return array[index++];
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // Undoes the increment from the failed access so index stays at array.length and
            // hasNext keeps returning false.
            index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
