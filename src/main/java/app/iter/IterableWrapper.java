/*
 * Lets a SequenceSource be used where an Iterable is expected, such as a for-each loop; each
 * iterator() call goes straight to the wrapped source.
 */
package app.iter;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Wraps a sequence source as an Iterable.
 */
public final class IterableWrapper implements Iterable<Object>, KMappedMarker {
    public final SequenceSource sequence;

    public IterableWrapper(SequenceSource sequence){
        this.sequence=sequence;
    }

    @Override
    public final Iterator<Object> iterator(){
        return this.sequence.iterator();
    }
}
