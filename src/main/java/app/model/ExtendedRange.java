/*
 * Range subclass adding four public ints: lowerBound, upperBound, weight and flags.
 */
package app.model;

public final class ExtendedRange extends Range{
    public int lowerBound;
    public int upperBound;
    public int weight;
    public int flags;
}
