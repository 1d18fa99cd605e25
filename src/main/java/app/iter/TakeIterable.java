/*
 * Despite its name, yields the wrapped source's elements after skipping the first count of them,
 * so count 0 yields everything. Each new iterator skips lazily, on its first hasNext() or next().
 * drop() returns a source that skips one more element.
 */
package app.iter;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Composites an iterator and a counter.
 */
public final class TakeIterable<T> implements SequenceSource<T>, DroppableIterable<T> {
    public final SequenceSource<T> sequence;
    public final int count;
    public TakeIterable(SequenceSource<? extends T> sequence, int count) {
        this.sequence=(SequenceSource<T>)sequence;
        this.count = count;
        // Negative counts are rejected with IllegalArgumentException; zero is allowed and skips
        // nothing.
        if (count < 0) {
            String message = ("count must be non-negative, but was " + count + '.');
            throw new IllegalArgumentException(message.toString());
        }
    }

    @Override
    public final SequenceSource drop(){
        int n;
        // count + 1 overflows only when count is Integer.MAX_VALUE. In that case this source is
        // wrapped so it skips one further element, instead of storing a negative count.
        if ((n = this.count + 1) < 0) {
            return new TakeIterable(this, 1);
        } else {
            // Otherwise the skips merge onto the original source: count 2 over [a, b, c, d] yields
            // c, d, and drop() gives count 3 over the same source, which yields only d.
            return new TakeIterable(this.sequence, n);
        }
    }

    @Override
    public final Iterator<T> iterator() {
        final class TakeIterator implements Iterator<T>, KMappedMarker{
            public final Iterator<T> iterator;
            /**
             * Elements still to skip; it starts at count and only decreases.
             */
            public int remaining;
            public TakeIterator(TakeIterable<T> takeS) {
                iterator = takeS.sequence.iterator();
                remaining = (takeS.count);
            }

            @Override
            public final boolean hasNext() {
                // Pending skips are consumed before answering. If the source runs out first,
                // remaining stays above zero and hasNext() returns false.
                for (int n = this.remaining;
                     n > 0 && this.iterator.hasNext(); n--) {
                    this.iterator.next();
                    this.remaining = n - 1;
                }

                return this.iterator.hasNext();
            }

            @Override
            public final T next() {
                int left;
                // The same skip as in hasNext(), so next() works without a prior hasNext(). After
                // the skip it returns the source's next element, or does whatever that iterator
                // does when it is exhausted.
                while((left = this.remaining) > 0 && this.iterator.hasNext()) {
                    this.iterator.next();
                    this.remaining = left - 1;
                }
                return this.iterator.next();
            }

            @Override
            public final void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }

        return new TakeIterator(this);
    }
}
