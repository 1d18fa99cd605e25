/*
 * BaseSpan that adds one public int, extra, beside origin and length.
 */
package app.model;

public final class ExtendedSpan extends BaseSpan {
    public int extra;
}
