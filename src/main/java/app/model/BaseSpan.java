/*
 * Non-final Element with public origin and length ints; ExtendedSpan extends it.
 */
package app.model;

import app.elements.Element;

public class BaseSpan implements Element{
    public int origin, length;
}
