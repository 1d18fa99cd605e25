/*
 * Horizontal settings row that inflates an icon, a title, a BadgeView value and an arrow, then
 * fills them from styled attributes. The attribute indexes are 0 icon, 1 value, 2 title, 3 badge
 * fill color, 4 font resource and 5 arrow visibility.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import ih.StyleableIds;

import ir.caldenix.R;

import pj.ColorUtil;

import fonts.FontLoader;

public class SettingBadgeView extends LinearLayout {
	public ImageView iconView;
	public TextView titleView;
	public BadgeView badgeView;

	public SettingBadgeView(Context context) {
		super(context);
		init(context, null);
	}

	public SettingBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public final void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.setting_badge_view, this);
		iconView = findViewById(R.id.img_icon);
		titleView = findViewById(R.id.txt_title);
		badgeView = findViewById(R.id.badge_value);

		TypedArray a;
		a = context.obtainStyledAttributes(attrs, StyleableIds.SettingBadgeView);
		// The fill is replaced only when index 3 is present; otherwise the badge keeps the fill
		// its own attributes gave it.
		if (a.hasValue(3)) {
			badgeView.setBackgroundColor(a.getColor(3, ColorUtil.resolveColor(context, R.attr.colorSecondary)));
		}
		setIcon(a.getDrawable(0));
		setText(a.getString(2));
		setValue(a.getString(1));
		// Defaults to false, which hides the arrow with GONE.
		findViewById(R.id.img_arrow).setVisibility(a.getBoolean(5, false) ? VISIBLE : GONE);
		int fontResId = a.getResourceId(4, 0);
		// A font id of 0 means none was given, and both texts keep their typeface.
		if (fontResId > 0) {
			Typeface typeface = FontLoader.getFont(getContext(), fontResId);
			titleView.setTypeface(typeface);
			badgeView.setTypeface(typeface);
		}
		a.recycle();
	}

	public void setIcon(Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}

	public void setIcon(@DrawableRes int drawableRes) {
		iconView.setImageResource(drawableRes);
	}

	public void setText(CharSequence sequence) {
		titleView.setText(sequence);
	}

	public void setValue(String value) {
		badgeView.setText(value);
		// Null or empty hides the badge with INVISIBLE, which still keeps its space in the row.
		badgeView.setVisibility(TextUtils.isEmpty(value) ? View.INVISIBLE : View.VISIBLE);
	}
}
