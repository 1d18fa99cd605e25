/*
 * Joins two iterators into one read-only sequence: all remaining elements of the primary value
 * iterator come first, then those of the fallback.
 */
package app.analytics;

import java.util.Iterator;

public final class ChainedIterator implements Iterator {
    public final ValueIterator primary;
    public final Iterator fallback;

    public ChainedIterator(ValueIterator valueIterator, Iterator iterator) {
        this.primary = valueIterator;
        this.fallback = iterator;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.primary.hasNext() || this.fallback.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (this.primary.hasNext()) {
            return this.primary.next();
        }
        // Reached only when the primary is exhausted; each fallback element is cast to
        // ScriptValue.
        return (ScriptValue) this.fallback.next();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
