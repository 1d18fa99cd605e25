// Stand-in for the blahti drag-and-drop sample's DragLayer (com.blahti.drag), which no registry serves: the
// absolute layout the dragged views live in. A view dropped on it moves to the drop point less the touch offset.
package com.blahti.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DragLayer extends MyAbsoluteLayout implements app.drag.DropTarget {
    /** The controller that drags the views of this layer (the app's app.drag.DragController). */
    public Object dragController;

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragController(Object controller) {
        dragController = controller;
    }

    /** Moves a child dropped at (x, y), grabbed at (xOffset, yOffset) inside it, to its new place. */
    public void onDrop(View source, int x, int y, int xOffset, int yOffset) {
        if (source.getParent() != this) {
            return;
        }
        LayoutParams lp = (LayoutParams) source.getLayoutParams();
        lp.x = x - xOffset;
        lp.y = y - yOffset;
        source.setLayoutParams(lp);
    }
}
