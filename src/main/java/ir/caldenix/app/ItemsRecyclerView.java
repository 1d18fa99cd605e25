/*
 * Draws a timeline line over the list after the normal child drawing. The line runs from a fixed
 * offset above the first visible child's bottom to the last visible child's top, at an x equal to
 * the icon size.
 */
package ir.caldenix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

public class ItemsRecyclerView extends RecyclerView {
    public ItemsRecyclerView(Context context) {
        super(context);
    }

    public ItemsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LinearLayoutManager layoutManager = (LinearLayoutManager)this.getLayoutManager();
        // A line needs at least two visible children to span between; this check also keeps
        // getChildAt(0) from being read when the list is empty.
        if (layoutManager != null && layoutManager.getChildCount() > 1) {
            int iconSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.timeline_icon_size);
            // Example: a first child bottom of 200 px and an offset of 16 px start the line at y =
            // 184.
            int firstChildTop = this.getChildAt(0).getBottom() - this.getContext().getResources().getDimensionPixelSize(R.dimen.timeline_offset);
            int lastChildBottom = this.getChildAt(this.getChildCount() - 1).getTop();
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.timeline_line));
            paint.setStrokeWidth(this.getContext().getResources().getDimensionPixelSize(R.dimen.timeline_stroke));
            // The x position is the icon size in pixels, so a 48 px size puts the line at x = 48
            // from the view's left edge.
            float x = iconSize;
            canvas.drawLine(x, firstChildTop, x, lastChildBottom, paint);
        }

    }
}
