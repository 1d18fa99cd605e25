/*
 * Adds inset amounts to the enabled sides of the passed padding state, applies the result with
 * setPaddingRelative, then passes the view, insets and padding to the callback. b() always lands
 * on the left edge and c() on the right edge, whatever the layout direction.
 */
package app.ui.view;

import androidx.core.view.WindowInsetsCompat;

import app.insets.InsetsCallback;

import android.view.View;

public final class PaddingInsetsListener implements TintModeParser.InsetsListener {
    public final boolean applyBottomPadding;
    public final boolean applyStartPadding;
    public final boolean applyEndPadding;
    public final InsetsCallback callback;

    public PaddingInsetsListener(boolean applyBottomPadding, boolean applyStartPadding, boolean applyEndPadding, InsetsCallback callback) {
        this.applyBottomPadding = applyBottomPadding;
        this.applyStartPadding = applyStartPadding;
        this.applyEndPadding = applyEndPadding;
        this.callback = callback;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, TintModeParser.PaddingState padding) {
        boolean rtl;
        if (this.applyBottomPadding) {
            padding.bottom += insets.a();
        }
        rtl = TintModeParser.isLayoutRtl(view);
        if (this.applyStartPadding) {
            // In right-to-left layout the end edge is on the left. For example, b()=24 adds 24 to
            // end in RTL and to start in LTR, so both reach the left side.
            if (rtl) {
                padding.end += insets.b();
            } else {
                padding.start += insets.b();
            }
        }
        if (this.applyEndPadding) {
            if (rtl) {
                padding.start += insets.c();
            } else {
                padding.end += insets.c();
            }
        }
        // The padding state is changed in place, so the callback sees the already increased
        // values.
        view.setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom);
        this.callback.onApplyWindowInsets(view, insets, padding);
        return insets;
    }
}
