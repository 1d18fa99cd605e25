package app.highlight;

import android.widget.ImageView;

import app.playback.ReaderHolder;
import app.selection.SelectionReader;

import com.blahti.drag.MyAbsoluteLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posted on the chapter's web view when the page's selection script reports a changed selection
 * (SelectionJsBridge.selectionChanged): moves the start and end handles of the holder's
 * SelectionReader to the new ends of the selection; SelectionReader.updateTask, posted after it,
 * lays them out there. Each end comes as a point {"x": .., "y": ..} in the page units that
 * SelectionPositionUpdater sends back, so the handles are placed with the inverse of its sums
 * (start handle point 3/4 across, end handle point 1/4 across, both 2 px up).
 */
public final class SelectionHighlightRunnable implements Runnable {

    public final ReaderHolder holder;
    public final String startPos;
    public final String endPos;
    public final int kind;

    public SelectionHighlightRunnable(ReaderHolder holder, String startPos, String endPos, int kind) {
        this.holder = holder;
        this.startPos = startPos;
        this.endPos = endPos;
        this.kind = kind;
    }

    @Override
    public void run() {
        SelectionReader reader = holder.reader;
        if (reader.webView == null || reader.startHandle == null || reader.endHandle == null)
            return;
        try {
            place(reader, reader.startHandle, new JSONObject(startPos), 0.75f);
            place(reader, reader.endHandle, new JSONObject(endPos), 0.25f);
        } catch (JSONException e) {
            // A point the script could not give leaves both handles where they were.
        }
    }

    private static void place(SelectionReader reader, ImageView handle, JSONObject point, float across) throws JSONException {
        // Page units to pixels: SelectionPositionUpdater divides by the same factor.
        float toPixels = SelectionReader.convertDimension(reader.density, reader.activity)
                / SelectionReader.convertDimension(1f, reader.activity);
        float x = (float) point.getDouble("x") * toPixels;
        float y = (float) point.getDouble("y") * toPixels;
        MyAbsoluteLayout.LayoutParams params = (MyAbsoluteLayout.LayoutParams) handle.getLayoutParams();
        params.x = (int) (x + reader.webView.getScrollX() - across * handle.getWidth());
        params.y = (int) (y + reader.webView.getScrollY() + 2);
        handle.setLayoutParams(params);
    }
}
