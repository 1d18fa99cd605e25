/*
 * Finds where a drag ends and ends a drag in progress. findDropTarget hit-tests the registered
 * targets in screen coordinates, dispatchDragEvent passes the drop to the target hit, and
 * cancelDrag restores the source view, posts a selection position update to the host's UI thread
 * and removes the floating DragView. Every call reuses the same hitRect and screenLocation
 * buffers.
 */
package app.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.selection.SelectionPositionUpdater;
import app.selection.SelectionReader;

import com.blahti.drag.DragLayer;

import java.util.ArrayList;

public final class DragController {
    public boolean dragging;
    public float downX;
    public float downY;
    public InputMethodManager inputMethodManager;
    public final Context context;
    public DragLayer dragLayer;
    public View dragSource;
    public DragView dragView;
    public float lastX;
    public float lastY;
    public SelectionReader host;
    public View sourceView;
    public DropTarget dropTarget;
    public final Rect hitRect = new Rect();
    public final int[] screenLocation = new int[2];
    public final DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Order matters: findDropTarget scans from the last entry back, so a target added later wins
     * where two overlap.
     */
    public final ArrayList<DropTarget> dropTargets = new ArrayList<>();


    public DragController(Context context) {
        this.context = context;
    }

    public final void dispatchDragEvent(float x, float y) {
        int[] location = this.screenLocation;
        // After a hit, location holds the drop point relative to the target's top-left corner, and
        // onDrop receives it as x and y.
        DropTarget dropTarget = findDropTarget((int) x, (int) y, location);
        if (dropTarget != null) {
            dropTarget.onDrop(dragSource, location[0], location[1], (int) lastX, (int) lastY);
            DragLayer dragLayer = this.dragLayer;
            View view = (View) dropTarget;
            dragLayer.getClass();
        }
    }

    public final void cancelDrag() {
        // Does nothing unless a drag is active, and because the flag is cleared first, a second
        // call does nothing.
        if (dragging) {
            dragging = false;

            if (sourceView != null) {
                sourceView.setVisibility(View.VISIBLE);
            }
            if (host != null) {
                host.activity.runOnUiThread(
                        new SelectionPositionUpdater(host));
            }
            if (dragView != null) {
                dragView.windowManager.removeView(dragView);
                dragView = null;
            }
        }
    }

    public enum DragMode {
        MOVE,
        COPY
    }

    public final DropTarget findDropTarget(int x, int y, int[] screenLocation) {
        ArrayList<DropTarget> dropTargets = this.dropTargets;
        int n = dropTargets.size() - 1;

        while (true) {
            DropTarget dropTarget;
            if (!(n >= 0)) {
                break;
            }

            dropTarget = dropTargets.get(n);
            Rect hitRect = this.hitRect;
            dropTarget.getHitRect(hitRect);
            dropTarget.getLocationOnScreen(screenLocation);

            // getHitRect gives parent coordinates, and shifting by screen position minus left/top
            // turns them into screen coordinates: with left 10, top 20 and screen (110, 220), rect
            // (10, 20, 60, 70) becomes (110, 220, 160, 270).
            hitRect.offset(screenLocation[0] - dropTarget.getLeft(), screenLocation[1] - dropTarget.getTop());
            if (hitRect.contains(x, y)) {
                // Makes the point local to the target, so a touch at (130, 240) in that example
                // gives (20, 20).
                screenLocation[0] = x - screenLocation[0];
                screenLocation[1] = y - screenLocation[1];
                return dropTarget;
            }
            --n;
        }

        return null;
    }
}
