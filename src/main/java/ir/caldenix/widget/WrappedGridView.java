package ir.caldenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * An extension of {@link GridView} that wraps its content (i.e. does not scroll).
 */

public class WrappedGridView extends GridView {

	public WrappedGridView(Context context) {
		super(context);
	}

	public WrappedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void onMeasure(int widthSpec, int heightSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted to fit. AT_MOST
		// with this size lets the grid measure every row.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthSpec, expandSpec);
	}
}
