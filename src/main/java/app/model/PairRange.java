/*
 * Range subclass adding two public ints, first and second, beside start and end.
 */
package app.model;

public final class PairRange extends Range {
    public int first;
    public int second;
}
