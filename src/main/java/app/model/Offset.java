/*
 * Final Element wrapping one public int, value, which starts at zero.
 */
package app.model;

import app.elements.Element;

public final class Offset implements Element{
    public int value;
}
