/*
 * A PaintShape that also owns a RectF, created empty with all four edges at zero, one per
 * instance.
 */
package ui.paint;

import android.graphics.Paint;
import android.graphics.RectF;

import android.graphics.drawable.shapes.Shape;

public class BoundedShape extends PaintShape{

    public final RectF bounds = new RectF();

    public BoundedShape(Paint paint, Shape shape) {
        super(paint, shape);
    }
}
