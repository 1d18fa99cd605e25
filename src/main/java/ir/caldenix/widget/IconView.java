/*
 * A card that paints a drawable icon above its own background, optionally tinted, and fades to 38
 * percent opacity when disabled. The icon and tint setters store their value and call applyTint,
 * which rebuilds a tinted copy. onDraw prefers that copy over the original. It places the icon
 * inside either a fractional inset or the padding.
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
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.card.MaterialCardView;

import res.StyleableIds;

@SuppressWarnings("unused")
public class IconView extends MaterialCardView {

	public Drawable icon;
	public Drawable tintedIcon;
	/**
	 * Zero means no tint, so a fully transparent color cannot be used as a tint.
	 */
	public int tintColor;
	public float insetRatio;

	public IconView(Context context) {
		super(context);
		tintColor = 0;
		initAttributes(context, null);
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tintColor = 0;
		initAttributes(context, attrs);
	}

	public final void initAttributes(Context context, AttributeSet attrs) {
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableIds.IconView);

		// The tint is read before the icon so that setIconResource already tints with it.
		tintColor = styledAttributes.getColor(2, 0);
		if (styledAttributes.hasValue(0))
			setIconResource(styledAttributes.getResourceId(0, -1));
		insetRatio = styledAttributes.getFloat(1, 0f);

		styledAttributes.recycle();
	}

	public final IconView setIconResource(int resId) {
		icon = AppCompatResources.getDrawable(getContext(), resId);
		applyTint();
		return this;
	}

	public final IconView setIconDrawable(Drawable drawable) {
		icon = drawable;
		applyTint();
		return this;
	}

	public final IconView setTintColor(int color) {
		tintColor = color;
		applyTint();
		return this;
	}

	public final void applyTint() {
		if (tintColor == 0) {
			tintedIcon = null;
		} else if (icon != null) {
			// Tinting a fresh copy made from the constant state, and mutating it, leaves the
			// original icon and other users of its state unchanged. Without a constant state, the
			// icon itself is mutated.
			final Drawable source = icon.getConstantState() != null
					? icon.getConstantState().newDrawable(getResources()) : icon;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				tintedIcon = DrawableCompat.wrap(source.mutate());
				DrawableCompat.setTint(tintedIcon, tintColor);
			} else {
				tintedIcon = source.mutate();
				tintedIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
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
		// A positive insetRatio takes the place of padding. Example: a 100x80 view with ratio 0.25
		// translates by 25,20 and draws the icon at 50x40.
		if (insetRatio > 0) {
			final int offsetX = (int) (getWidth() * insetRatio);
			final int offsetY = (int) (getHeight() * insetRatio);
			canvas.translate(offsetX, offsetY);
			currentIcon.setBounds(0, 0, getWidth() - offsetX * 2, getHeight() - offsetY * 2);
		} else {
			canvas.translate(getPaddingLeft(), getPaddingTop());
			currentIcon.setBounds(0, 0,
					getWidth() - (getPaddingLeft() + getPaddingRight()),
					getHeight() - (getPaddingTop() + getPaddingBottom()));
		}
		currentIcon.draw(canvas);
		// Restoring to the count taken before save undoes the translation for anything drawn
		// afterwards.
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(enabled ? 1f : .38f);
	}
}
