/*
 * A CardView whose corner radius follows half its height, giving round ends, and which paints a
 * possibly tinted icon inside. The icon and tint setters both go through applyTint, which builds a
 * separate tinted copy. onDraw draws that copy when present and the original otherwise, within a
 * fractional inset or the padding.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;

import res.StyleableIds;

@SuppressWarnings({"unused", "WeakerAccess", "JavaDoc"})
public class RoundIconView extends CardView {

	// The tint value meaning no tint, so a color of 0 cannot act as a tint.
	public static final int NONE = 0;

	public Drawable icon, tintedIcon;

	public int tint;
	public float paddingPercentage;

	public RoundIconView(Context context) {
		super(context);
		tint = NONE;
		initAttributes(context, null);
	}

	public RoundIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tint = NONE;
		initAttributes(context, attrs);
	}

	public final void initAttributes(Context c, AttributeSet a) {
		final TypedArray attributes = c.obtainStyledAttributes(a, StyleableIds.RoundIconView);
		// The tint is read before the icon, so setIcon tints it immediately.
		tint = attributes.getColor(2, NONE);
		if (attributes.hasValue(0))
			setIcon(AppCompatResources.getDrawable(c, attributes.getResourceId(0, -1)));
		setPaddingPercentage(attributes.getFloat(1, 0f));
		attributes.recycle();
	}

	public final void applyTint() {
		if (tint == NONE) {
			tintedIcon = null;
		} else if (icon != null) {
			// A copy made from the constant state is mutated, so tinting does not alter the
			// original icon or drawables sharing its state.
			final Drawable source = icon.getConstantState() != null
					? icon.getConstantState().newDrawable(getResources()) : icon;
			// The threshold here is API 22 (LOLLIPOP_MR1), one level above the one used in
			// IconView.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				tintedIcon = DrawableCompat.wrap(source.mutate());
				DrawableCompat.setTint(tintedIcon, tint);
			} else {
				tintedIcon = source.mutate();
				tintedIcon.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
			}
		}
		invalidate();
	}

	@SuppressWarnings("SuspiciousNameCombination")
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (icon == null)
			return;

		final Drawable currentIcon = tintedIcon == null ? icon : tintedIcon;

		final int saveCount = canvas.getSaveCount();

		canvas.save();
		// Example: a 60x60 view with paddingPercentage 0.1 shifts by 6,6 and draws the icon at
		// 48x48.
		if (paddingPercentage > 0) {
			final int offsetX = (int) (getWidth() * paddingPercentage);
			final int offsetY = (int) (getHeight() * paddingPercentage);
			canvas.translate(offsetX, offsetY);
			currentIcon.setBounds(0, 0, getWidth() - offsetX * 2, getHeight() - offsetY * 2);
		} else {
			canvas.translate(getPaddingLeft(), getPaddingTop());
			currentIcon.setBounds(0, 0,
					getWidth() - (getPaddingLeft() + getPaddingRight()),
					getHeight() - (getPaddingTop() + getPaddingBottom()));
		}
		currentIcon.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputed only for a positive height that differs from the previous one; width changes
		// alone keep the radius.
		if (h > 0 && h != oldh) {
			float radius = h / 2f;

			// Pre-Lollipop cards draw their shadow inside the view bounds
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				radius = (float) (radius - (getMaxCardElevation() * 1.5 + (1 - Math.cos(Math.toRadians(45))) * getRadius()));

			setRadius(radius);
		}
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		applyTint();
	}

	public void setTint(int tint) {
		this.tint = tint;
		applyTint();
	}

	// Stores the fraction only; it takes effect on the next draw.
	public void setPaddingPercentage(float paddingPercentage) {
		this.paddingPercentage = paddingPercentage;
	}
}
