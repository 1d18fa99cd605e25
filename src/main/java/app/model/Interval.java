/*
 * Final Element with two public ints, low and high, and no check between them.
 */
package app.model;

import app.elements.Element;

public final class Interval implements Element{
    public int low, high;
}
