/*
 * Starts a drag of a selection handle on ACTION_DOWN. It snapshots the handle into a bitmap and
 * builds a DragView from it. It floats that view in its own window at the handle's screen position
 * and hides the real handle. It also records which handle, start or end, is moving. The
 * DragController gets the touch offset, drag source and view it needs for the later move events.
 * Other actions are not consumed.
 */
package app.selection;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.drag.DragController;
import app.drag.DragView;

import com.blahti.drag.DragLayer;

import io.sentry.android.core.SentryLogcatAdapter;

public final class DragTouchListener implements View.OnTouchListener {

    public final SelectionReader reader;

    public DragTouchListener(SelectionReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            DragController dragController = reader.dragController;
            DragLayer dragLayer = reader.dragLayer;
            DragController.DragMode dragMode = DragController.DragMode.MOVE;
            dragController.sourceView = view;
            view.clearFocus();
            view.setPressed(false);
            // Snapshot the handle's drawing cache into a bitmap
            boolean willNotCacheDrawing = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);
            int backgroundColor = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(0);
            // An existing cache built with a non-zero background is thrown away so the rebuilt
            // snapshot uses the transparent background.
            if (backgroundColor != 0) {
                view.destroyDrawingCache();
            }
            view.buildDrawingCache();
            Bitmap drawingCache = view.getDrawingCache();
            Bitmap bitmap;
            if (drawingCache == null) {
                SentryLogcatAdapter.e("DragController", "failed getViewBitmap(" + view + ")", new RuntimeException());
                bitmap = null;
            } else {
                bitmap = Bitmap.createBitmap(drawingCache);
                view.destroyDrawingCache();
                // The saved caching flag and background color are put back only when a snapshot
                // was obtained.
                view.setWillNotCacheDrawing(willNotCacheDrawing);
                view.setDrawingCacheBackgroundColor(backgroundColor);
            }
            if (bitmap != null) {
                int[] coordinates = dragController.screenLocation;
                view.getLocationOnScreen(coordinates);
                int screenX = coordinates[0];
                int screenY = coordinates[1];
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The InputMethodManager is looked up once and kept on the controller for later
                // drags.
                if (dragController.inputMethodManager == null) {
                    dragController.inputMethodManager =
                            (InputMethodManager) dragController.context.getSystemService("input_method");
                }
                dragController.inputMethodManager.hideSoftInputFromWindow(null, 0);
                float motionDownX = dragController.downX;
                float motionDownY = dragController.downY;
                // lastX and lastY are the touch point relative to the handle's top-left corner. A
                // touch at 112,430 on a handle located at 100,400 gives 12,30.
                dragController.lastX = motionDownX - screenX;
                dragController.lastY = motionDownY - screenY;
                dragController.dragging = true;
                dragController.dragSource = dragLayer;
                dragController.sourceView = view;
                DragView dragView = new DragView(dragController.context, bitmap, (int) motionDownX - screenX,
                        (int) motionDownY - screenY, width, height);
                dragController.dragView = dragView;
                int touchX = (int) dragController.downX;
                int touchY = (int) dragController.downY;
                // Float the snapshot in its own window at the touch point
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, touchX - dragView.offsetX, touchY - dragView.offsetY,
                        WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT);
                // TOP|LEFT gravity makes the x and y in the params absolute offsets from the
                // screen's top-left corner.
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.token = null;
                params.setTitle("DragView");
                dragView.layoutParams = params;
                dragView.windowManager.addView(dragView, params);
                // After the DragView is added, the bitmap is recycled. The real handle is set to
                // GONE so only the floating copy shows.
                bitmap.recycle();
                view.setVisibility(View.GONE);
            }
            // The tag must be a SelectionHandle or this cast throws. It is read even when no
            // snapshot could be made.
            reader.handle = (SelectionReader.SelectionHandle) view.getTag();
            // Returning true from ACTION_DOWN claims the gesture, so this view keeps getting the
            // events that follow.
            return true;
        }
        default:
            break;
        }

        return false;
    }
}
