/*
 * An overlay image view that, when ratio is positive, sizes itself from one measured dimension
 * times ratio rather than from its image.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import res.StyleableIds;

public class RespectiveImageView extends OverlayImageView {

	public boolean widthBased;
	public float ratio;

	public RespectiveImageView(Context context) {
		super(context);
		initAttributes2(context, null);
	}

	public RespectiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes2(context, attrs);
	}

	public RespectiveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, 0);
		initAttributes2(context, attrs);
	}

	private void initAttributes2(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RespectiveImageView);

		widthBased = a.getBoolean(1, false);
		ratio = a.getFloat(0, 0f);

		a.recycle();
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio > 0f) {
			int width, height;
			// Ratio means height over width when width-based, and width over height otherwise.
			// Example: width 300 with ratio 0.5 gives height 150, and ceil rounds fractional
			// pixels up. Only the spec size is used; its mode is ignored.
			if (widthBased) {
				width = View.MeasureSpec.getSize(widthMeasureSpec);
				height = (int) Math.ceil(width * ratio);
			} else {
				height = View.MeasureSpec.getSize(heightMeasureSpec);
				width = (int) Math.ceil(height * ratio);
			}
			setMeasuredDimension(width, height);
			getMeasuredWidth();
			getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Setting a ratio in code always switches to height-based measuring.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
		this.widthBased = false;
	}
}
