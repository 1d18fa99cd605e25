/*
 * Passes paint and shape unchanged to PaintShape. Its own paint field is not assigned here, so it
 * starts null.
 */
package ui.paint;

import android.graphics.Paint;

import android.graphics.drawable.shapes.Shape;

public final class BorderShape extends PaintShape{

    public Paint paint;

    public BorderShape(Paint paint, Shape shape){
        super(paint, shape);
    }

}
