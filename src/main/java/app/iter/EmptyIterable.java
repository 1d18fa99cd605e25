/*
 * A sequence source with no elements that holds no state, so the single shared EMPTY instance
 * serves every caller.
 */
package app.iter;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;

/**
 * An empty sequence source.
 */
public final class EmptyIterable implements SequenceSource, DroppableIterable {

    public static final EmptyIterable EMPTY = new EmptyIterable();

    @Override
    public final SequenceSource drop(){
        // Dropping from nothing still leaves nothing, so the same instance is returned.
        return EMPTY;
    }

    @Override
    public final Iterator iterator(){
        // The shared Kotlin EmptyIterator, so no object is created per call.
        return EmptyIterator.INSTANCE;
    }
}
