/*
 * Holds one shared int constant, DEFAULT_VALUE, set to zero.
 */
package app.ui.view;

public final class ViewDefaults {
    public static final int DEFAULT_VALUE = 0;
}
