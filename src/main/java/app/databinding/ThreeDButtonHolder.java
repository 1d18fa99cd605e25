/*
 * Plain holder that stores a 3D button, a container group, a frame layout and one more view as
 * given, with no lookup or checks.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ir.caldenix.core.ui.button.ThreeDButton;

public final class ThreeDButtonHolder {

    public final ThreeDButton button;

    public final ViewGroup container;

    public final FrameLayout frame;

    public final View view;

    /**
     * The separator parameter is stored in the field named view.
     */
    public ThreeDButtonHolder(ViewGroup root, ThreeDButton button, ViewGroup container, FrameLayout frame, View separator) {
        this.button = button;
        this.container = container;
        this.frame = frame;
        this.view = separator;
    }

}
