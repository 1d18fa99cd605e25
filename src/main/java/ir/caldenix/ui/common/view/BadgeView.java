/*
 * Text view that paints its own GradientDrawable as background and keeps it in place. init
 * installs the shape and reads styled attributes for fill, fallback text color, fixed radius and
 * stroke. Color calls recolor the shape, while drawable and resource backgrounds are ignored.
 * onMeasure never lets the view be narrower than it is tall, and onSizeChanged keeps the radius at
 * half the height until setCornerRadius fixes one.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.e0_2;

import ir.caldenix.R;

import pj.ColorUtil;

import ih.StyleableIds;

/**
 * A text view with a rounded background whose corner radius follows its height unless set.
 */

public class BadgeView extends e0_2 {
	public GradientDrawable shape = new GradientDrawable();
	/**
	 * Null while the radius follows the height; once set, onSizeChanged stops changing it.
	 */
	@Nullable public Float cornerRadius;

	public BadgeView(Context context) {
		super(context);
		init(context, null);
	}

	public BadgeView(Context context,
	                 AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@Override
	public void setBackgroundColor(@ColorInt int color) {
		shape.setColor(color);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Example: a view measured 20 wide and 40 tall becomes 40 by 40, and the 40-pixel height
		// gives radius 20, which draws a circle.
		if (height > width) {
			setMeasuredDimension(height, height);
		}
	}

	@Override
	public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		if (cornerRadius == null && height != oldHeight) {
			shape.setCornerRadius(height / 2f);
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		shape.setCornerRadius(cornerRadius);
		invalidate();
	}

	public final void init(Context context, AttributeSet attrs) {
		setGravity(Gravity.CENTER);
		// Calls the parent method because this class's own override drops background drawables.
		super.setBackgroundDrawable(shape);

		TypedArray a;
		a = context.obtainStyledAttributes(attrs, StyleableIds.BadgeView);
		setBackgroundColor(a.getColor(1, ColorUtil.resolveColor(context, R.attr.colorSecondary)));
		if (!a.hasValue(0)) {
			setTextColor(ColorUtil.resolveColor(context, R.attr.colorOnSecondary));
		}
		int stroke;
		// A radius given in XML goes through setCornerRadius, which turns off the height-based
		// radius.
		if (a.hasValue(2)) {
			float radius = a.getDimension(2, 0f);
			setCornerRadius(radius);
		}
		stroke = a.getDimensionPixelSize(4, 0);
		int strokeColor = a.getColor(3, Color.TRANSPARENT);
		shape.setStroke(stroke, strokeColor);
		invalidate();
		a.recycle();
	}
}
