/*
 * Holds three provider references as public mutable fields and declares an empty Marker interface.
 */
package app.inject;

import app.primary.PrimaryProvider;
import app.secondary.SecondaryProvider;
import app.tertiary.TertiaryProvider;

public final class ComponentHolder {
    public PrimaryProvider firstProvider;
    public SecondaryProvider secondProvider;
    public TertiaryProvider thirdProvider;

    public interface Marker {
    }
}
