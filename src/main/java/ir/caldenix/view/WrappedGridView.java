/*
 * A GridView that measures its full content height instead of fitting the height its parent
 * offers.
 */
package ir.caldenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrappedGridView extends GridView {


    public WrappedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrappedGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a practically unbounded height so every row is shown.
        int widthSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The parent's width spec is kept. The second argument is the height spec despite its
        // name, and the size is shifted by 2 so it fits the size bits of a MeasureSpec.
        super.onMeasure(widthMeasureSpec, widthSpec);
    }
}
