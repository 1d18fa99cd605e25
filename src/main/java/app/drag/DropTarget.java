/*
 * Geometry for screen hit testing, plus the onDrop callback that receives a finished drag.
 */
package app.drag;

import android.graphics.Rect;
import android.view.View;

public interface DropTarget {
    void getHitRect(Rect rect);

    void getLocationOnScreen(int[] location);

    int getLeft();

    int getTop();

    void onDrop(View source, int x, int y, int xOffset, int yOffset);
}
