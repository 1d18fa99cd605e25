package app.ui.banner;

/**
 * Attribute resource ids.
 */
public final class ThemeAttrs {
    /**
     * Entries are in ascending order, which Android styled-attribute lookups expect; insert new
     * ids in order.
     */
    public static final int[] attrs = {
            2130968696,
            2130968801,
            2130968802,
            2130968804,
            2130968805,
            2130968811,
            2130968812,
            2130968813,
            2130968814,
            2130969009,
            2130969012,
            2130969302,
            2130969353,
            2130969354,
            2130969361,
            2130969534,
            2130969536,
            2130969647,
            2130969648,
            2130969649,
            2130969650
    };
}
