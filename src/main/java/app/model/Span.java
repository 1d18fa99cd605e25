/*
 * Final Element with three public ints, start, middle and end, all zero until set.
 */
package app.model;

import app.elements.Element;

public final class Span implements Element{
    public int start, middle, end;
}
