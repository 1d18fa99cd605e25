// Stand-in for TextBuilder (su.levenetc.android.textsurface.TextBuilder), which no registry serves: builds a Text
// from a string, a paint (white, anti-aliased by default), a size in dp, alpha, colour, padding and alignment.
package su.levenetc.android.textsurface;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

public class TextBuilder {
    private final String value;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float size = 18;
    private int alpha = 255;
    private int color = Color.WHITE;
    private int align;
    private final RectF padding = new RectF();

    private TextBuilder(String value) {
        this.value = value;
    }

    public static TextBuilder create(String value) {
        return new TextBuilder(value);
    }

    /** A copy of the paint is used (typeface, anti-alias, ...); size, alpha and colour come from the builder. */
    public TextBuilder setPaint(Paint paint) {
        this.paint = new Paint(paint);
        return this;
    }

    public TextBuilder setSize(float dp) {
        this.size = dp;
        return this;
    }

    public TextBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public TextBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public TextBuilder setPadding(float left, float top, float right, float bottom) {
        padding.set(left, top, right, bottom);
        return this;
    }

    public TextBuilder setPosition(int align) {
        this.align = align;
        return this;
    }

    public Text build() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics()));
        paint.setColor(color);
        paint.setAlpha(alpha);
        return new Text(value, paint, align, padding);
    }
}
