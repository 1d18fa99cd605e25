// Stand-in for Text (su.levenetc.android.textsurface.Text), which no registry serves: one line of text with its
// paint, placed on the surface by its alignment (only the surface's centre here).
package su.levenetc.android.textsurface;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import su.levenetc.android.textsurface.contants.Align;

public class Text {
    private final String value;
    private final Paint paint;
    private final int align;
    private final RectF padding;
    private final int initialAlpha;

    Text(String value, Paint paint, int align, RectF padding) {
        this.value = value;
        this.paint = paint;
        this.align = align;
        this.padding = padding;
        this.initialAlpha = paint.getAlpha();
    }

    public String getValue() {
        return value;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /** Back to the state it was built with. */
    public void reset() {
        paint.setAlpha(initialAlpha);
    }

    void draw(Canvas canvas, int surfaceWidth, int surfaceHeight) {
        float width = paint.measureText(value);
        float x = padding.left;
        float y = padding.top - paint.ascent();
        if ((align & Align.SURFACE_CENTER) != 0) {
            x = (surfaceWidth - width) / 2f;
            y = (surfaceHeight - paint.descent() - paint.ascent()) / 2f;
        }
        canvas.drawText(value, x, y, paint);
    }
}
