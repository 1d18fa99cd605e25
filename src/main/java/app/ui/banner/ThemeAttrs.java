/*
 * Holds banner theme attribute ids in one array for reading as a group, for instance through a
 * TypedArray.
 */
package app.ui.banner;

import ir.caldenix.R;

/**
 * Attribute resource ids.
 */
public final class ThemeAttrs {
    /**
     * Order matters, because values read with this array come back at the same positions:
     * backgroundColor is index 0 and messageTextSize is 20, and inserting an entry shifts every
     * later index.
     */
    public static final int[] attrs = {
            R.attr.backgroundColor,
            R.attr.buttonLeftText,
            R.attr.buttonLeftTextColor,
            R.attr.buttonRightText,
            R.attr.buttonRightTextColor,
            R.attr.buttonsRippleColor,
            R.attr.buttonsTextAppearance,
            R.attr.buttonsTextColor,
            R.attr.buttonsTextSize,
            R.attr.contentPaddingEnd,
            R.attr.contentPaddingStart,
            R.attr.fontName,
            R.attr.icon,
            R.attr.iconBackgroundColor,
            R.attr.iconTint,
            R.attr.lineColor,
            R.attr.lineOpacity,
            R.attr.messageText,
            R.attr.messageTextAppearance,
            R.attr.messageTextColor,
            R.attr.messageTextSize
    };
}
