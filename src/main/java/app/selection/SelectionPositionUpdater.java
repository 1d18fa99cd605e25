/*
 * Turns the dragged handle's layout position into page coordinates and tells the page's selection
 * script to move the matching end. It uses setStartPos or setEndPos, or restoreStartEndPos when
 * the handle is neither START nor END or a coordinate is not positive.
 */
package app.selection;

import java.util.Locale;

public final class SelectionPositionUpdater implements Runnable {

    public final SelectionReader reader;

    public SelectionPositionUpdater(SelectionReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        com.blahti.drag.MyAbsoluteLayout.LayoutParams startParams = (com.blahti.drag.MyAbsoluteLayout.LayoutParams) reader.startHandle.getLayoutParams();
        com.blahti.drag.MyAbsoluteLayout.LayoutParams endParams = (com.blahti.drag.MyAbsoluteLayout.LayoutParams) reader.endHandle.getLayoutParams();

        // Each coordinate below is divided by this value, which is convertDimension applied to the
        // reader's density.
        float scale = SelectionReader.convertDimension(reader.density, reader.activity);

        float startX = startParams.x - reader.webView.getScrollX();
        // Scroll offsets turn content positions into view positions. With x 300, scrollX 0 and a
        // 40 px start handle, startX becomes 330; y 500 becomes 498.
        startX += 0.75f * reader.startHandle.getWidth();
        float startY = startParams.y - reader.webView.getScrollY();
        startY -= 2;

        float endX = endParams.x - reader.webView.getScrollX();
        // The end handle uses a quarter of its width instead of three quarters. The same 2 px
        // upward shift applies to it.
        endX += 0.25f * reader.endHandle.getWidth();
        float endY = endParams.y - reader.webView.getScrollY();
        endY -= 2;

        float scaledX = SelectionReader.convertDimension(startX, reader.activity) / scale;
        float scaledY = SelectionReader.convertDimension(startY, reader.activity) / scale;

        float scaledX2 = SelectionReader.convertDimension(endX, reader.activity) / scale;
        float scaledY2 = SelectionReader.convertDimension(endY, reader.activity) / scale;

        String template;
        // Both start and end points are always computed, but only the one for the moving handle is
        // sent, and only when both of its values are above 0.
        if (reader.handle == SelectionReader.SelectionHandle.START && scaledX > 0 && scaledY > 0) {
            template = "javascript: android.selection.setStartPos(%f, %f);";
            // Locale.US keeps '.' as the decimal mark, so %f writes 330.5 as 330.500000 in every
            // device locale and the script call parses.
            reader.webView.loadUrl(String.format(Locale.US, template, scaledX, scaledY));
        } else if (reader.handle == SelectionReader.SelectionHandle.END && scaledX2 > 0 && scaledY2 > 0) {
            template = "javascript: android.selection.setEndPos(%f, %f);";
            reader.webView.loadUrl(String.format(Locale.US, template, scaledX2, scaledY2));
        } else {
            // A null handle or any non-positive coordinate falls through to here.
            reader.webView.loadUrl("javascript: android.selection.restoreStartEndPos();");
        }
    }
}
