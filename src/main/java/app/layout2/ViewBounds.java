/*
 * Bundles a caller-supplied TouchTracker with a new GestureHelper and a new empty Rect per
 * instance; the references are final but the Rect stays mutable.
 */
package app.layout2;

import android.graphics.Rect;
import app.gesture.GestureHelper;
import app.touch.TouchTracker;

public final class ViewBounds {
    public final TouchTracker touchTracker;
    public final GestureHelper gestureHelper;
    public final Rect bounds;

    public ViewBounds(TouchTracker touchTracker) {
        super();
        GestureHelper gestureHelper2 = new GestureHelper();
        this.bounds = new Rect();
        this.touchTracker = touchTracker;
        this.gestureHelper = gestureHelper2;
    }
}
