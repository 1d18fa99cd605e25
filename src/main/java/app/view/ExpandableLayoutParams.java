/*
 * Layout parameters that add an expanded flag to the standard width and height. They can be built
 * from XML attributes, from another params object, or from explicit sizes.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExpandableLayoutParams extends ViewGroup.LayoutParams {
    /**
     * Starts false, because no constructor here sets it.
     */
    public boolean expanded;

    public ExpandableLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ExpandableLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    public ExpandableLayoutParams(int width, int height) {
        super(width, height);
    }
}
