/*
 * Passes paint and shape to BoundedShape, so it gets the stored pair plus an empty bounds
 * rectangle.
 */
package ui.paint;

import android.graphics.Paint;

import android.graphics.drawable.shapes.Shape;

public final class RoundedShape extends BoundedShape{
    public RoundedShape(Paint paint, Shape shape) {
        super(paint, shape);
    }
}
