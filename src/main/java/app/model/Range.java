/*
 * Non-final Element with public start and end ints; ExtendedRange and PairRange extend it.
 */
package app.model;

import app.elements.Element;

public class Range implements Element{
    public int start,end;
}
