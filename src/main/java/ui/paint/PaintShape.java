/*
 * Holds two Object references, target and source, fixed at construction. The Paint and Shape
 * constructor stores the paint as target and the shape as source. The other constructor stores the
 * CoordinatorLayout as target and the LoadingMaster as source, and keeps none of its other four
 * arguments.
 */
package ui.paint;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.ui.loading.LoadingMaster;
import android.graphics.drawable.shapes.Shape;

public class PaintShape {
    /**
     * Typed Object, so readers must cast back to Paint or CoordinatorLayout, depending on which
     * constructor built the instance.
     */
    public final Object target;
    public final Object source;

    public PaintShape(Paint paint, Shape shape){
        this.target = paint;
        this.source = shape;
    }

    public PaintShape(CoordinatorLayout root, MaterialButton firstButton, MaterialButton secondButton, LoadingMaster loadingMaster, TextView textView, RecyclerView recyclerView) {
        this.target = root;
        this.source = loadingMaster;
    }
}
