/*
 * Adds no state; PaintShape keeps the paint as target and the shape as source.
 */
package ui.paint;

import android.graphics.Paint;

import android.graphics.drawable.shapes.Shape;

public final class GradientShape extends PaintShape{
    public GradientShape(Paint paint, Shape shape) {
        super(paint, shape);
    }
}
