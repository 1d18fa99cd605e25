/*
 * Integer-keyed lookup of strings and titles, plus a presence check.
 */
package app.resources;

public interface StringSource {
    String getString(int i);

    String getTitle(int i);

    boolean hasValue(int i);
}
