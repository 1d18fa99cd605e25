package app.iter;

/**
 * A sequence source that supports dropping elements.
 */
public interface DroppableIterable<T> extends SequenceSource<T>{
    /**
     * In the sources shown, returns a source with one more leading element removed.
     */
    SequenceSource drop();
}
