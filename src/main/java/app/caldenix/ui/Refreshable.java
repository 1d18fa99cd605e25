/*
 * Single-method contract for objects that can be asked to refresh().
 */
package app.caldenix.ui;

public interface Refreshable {
    void refresh();
}
